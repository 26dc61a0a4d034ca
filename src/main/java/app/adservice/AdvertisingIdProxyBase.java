/*
 * Wraps the remote binder and provides two helpers: newRequestParcel starts a request stamped with
 * the interface token, and transactForReply sends it and returns the reply. Callers must create
 * the request first and pass it to transactForReply, which recycles it. On success the caller owns
 * the returned reply and must recycle it.
 */
package app.adservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdProxyBase implements IInterface {
    private final IBinder remote;

    private final String descriptor;

    protected AdvertisingIdProxyBase(IBinder iBinder, String descriptor) {
        this.remote = iBinder;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel newRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    protected final Parcel transactForReply(int code, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(code, parcel, obtain, 0);
            // readException rethrows any exception the remote side wrote into the reply; for a
            // RuntimeException the reply is recycled before the exception propagates.
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
