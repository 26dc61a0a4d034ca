package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for AndroidX's alert dialog: its builder a_3 delegates to the framework's
 * AlertDialog.Builder.
 */
public final class a_2 {
    public static final class a_3 {
        private final AlertDialog.Builder builder;

        public a_3(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public a_3 k(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public a_3 g(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public a_3 d(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public a_3 i(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public AlertDialog a() {
            return builder.create();
        }
    }
}
