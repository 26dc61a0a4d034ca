/*
 * Unlike AndroidX, getSupportFragmentManager here hands back the framework FragmentManager, so
 * only android.app fragments fit it.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for AndroidX's fragment activity: its fragment manager is the framework's own.
 */
public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
