/*
 * Binder whose asBinder returns the object itself, so one object is both the IInterface and its
 * binder.
 */
package app.adservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A Binder that is its own interface.
 */
public class BaseBinder extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
