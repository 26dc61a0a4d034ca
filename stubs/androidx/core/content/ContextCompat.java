/*
 * Results come straight from Context.checkSelfPermission for the given context.
 */
package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for AndroidX's permission check: answers the framework's own check.
 */
public final class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
