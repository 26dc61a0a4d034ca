/*
 * Checks that AppLog holds messages until flush and then writes each one once to logcat under the
 * FaceSdk tag: plain messages at INFO, coded ones with the code in their text, and leveled ones at
 * their level, cut to a fixed length.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
    @Test
    public void messagesReachLogcatOnFlushWithPriorityAndCode() {
        String longMessage = "x".repeat(200);
        AppLog.log("started");
        AppLog.logWithCode("failed", 42);
        AppLog.logWithLevel(longMessage, Log.WARN);
        assertTrue(ShadowLog.getLogsForTag("FaceSdk").isEmpty());

        AppLog.flush();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FaceSdk");
        assertEquals(3, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("started", logs.get(0).msg);
        assertTrue(logs.get(1).msg.contains("42") && logs.get(1).msg.contains("failed"));
        assertEquals(Log.WARN, logs.get(2).type);
        // The 200-character message comes out as its first 124 characters followed by three dots.
        assertEquals("x".repeat(124) + "...", logs.get(2).msg);

        // A second flush adds nothing, so flush empties what it wrote.
        AppLog.flush();
        assertEquals(3, ShadowLog.getLogsForTag("FaceSdk").size());
    }
}
