package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for AndroidX's permission check: answers the framework's own check.
 */
public final class a_2 {
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
