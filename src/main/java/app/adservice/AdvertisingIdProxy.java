/*
 * Client proxy for the remote advertising-id service: each call takes a request parcel from the
 * base class, sends it over the binder with a fixed transaction code, reads the single reply value
 * and then recycles the reply.
 */
package app.adservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends AdvertisingIdProxyBase implements AdvertisingIdService {
    AdvertisingIdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel transactForReply = transactForReply(1, newRequestParcel());
        String readString = transactForReply.readString();
        // The reply is recycled here because transactForReply passes ownership of it to the
        // caller.
        transactForReply.recycle();
        return readString;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean z) throws RemoteException {
        Parcel newRequestParcel = newRequestParcel();
        ParcelUtils.writeBoolean(newRequestParcel, true);
        Parcel transactForReply = transactForReply(2, newRequestParcel);
        boolean readBoolean = ParcelUtils.readBoolean(transactForReply);
        transactForReply.recycle();
        return readBoolean;
    }
}
