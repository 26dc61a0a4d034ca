/*
 * Each call must carry the descriptor, which enforceInterface checks, and any other code falls to
 * Binder's default onTransact.
 */
package playservices;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import app.adservice.ParcelUtils;

/**
 * Stand-in for the advertising-id service of Google Play services: a Binder that answers code 1
 * with the id and code 2 with the limit-ad-tracking flag given to its constructor. It attaches no
 * local interface, so clients reach it through parcels.
 */
public final class AdvertisingIdServiceBinder extends Binder {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final String id;
    private final boolean limitAdTracking;

    public AdvertisingIdServiceBinder(String id, boolean limitAdTracking) {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(id);
        } else {
            ParcelUtils.writeBoolean(reply, limitAdTracking);
        }
        return true;
    }
}
