/*
 * Methods the advertising-id binder answers: the id string and the limit-tracking flag.
 */
package app.adservice;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled(boolean z) throws RemoteException;
}
