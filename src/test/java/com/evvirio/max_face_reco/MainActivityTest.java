/*
 * Starts the app as a launcher would: it resolves the package's MAIN/LAUNCHER intent, checks that
 * it names MainActivity, then creates that activity from the resolved name and checks that its
 * window is on screen.
 */
package com.evvirio.max_face_reco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherIntentStartsMainActivity() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        // Loading the class by the resolved name means the activity started is whichever one the
        // manifest declares as launcher.
        Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and making it visible, without
        // which isShown would be false.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        assertTrue(activity.getWindow().getDecorView().isShown());
        System.out.println("Started " + activity.getComponentName().flattenToShortString() + ", titled \"" + activity.getTitle() + "\"");
    }
}
