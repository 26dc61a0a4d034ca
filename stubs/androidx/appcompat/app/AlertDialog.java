/*
 * Builder.create() here gives an android.app.AlertDialog, not AndroidX's own AlertDialog class.
 */
package androidx.appcompat.app;

import android.content.Context;

/**
 * Stand-in for AndroidX's alert dialog: its builder is the framework's AlertDialog.Builder.
 */
public final class AlertDialog {
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
