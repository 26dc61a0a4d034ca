/*
 * Writes a boolean into a Parcel as the int 1 or 0, and reads it back with any nonzero int
 * counting as true.
 */
package app.adservice;

import android.os.Parcel;

/**
 * Booleans travel in parcels as an int, 1 or 0.
 */
public final class ParcelUtils {
    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
