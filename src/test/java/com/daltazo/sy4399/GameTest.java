/*
 * Base for the Robolectric tests of the game. launch() resolves the package's launcher intent,
 * checks that it names Lion, builds that activity through the full setup lifecycle and drains the
 * main looper. idle() and click() run queued main-looper work, so posted UI steps finish before a
 * test asserts. sdkLog() reads back the lines logged under the Ssjjsy tag.
 */
package com.daltazo.sy4399;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the host does: the activity that the launcher intent resolves to. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected ActivityController<? extends Activity> launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Fails the launch if the launcher entry names any activity other than Lion, so every test
        // starts the activity the host would.
        assertEquals(Lion.class.getName(), info.activityInfo.name);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric
                .buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup();
        // setup() runs create, start and resume; idling afterwards runs what those callbacks
        // posted to the main looper.
        idle();
        return controller;
    }

    protected static void idle() {
        // The main looper holds posted runnables until idled, and this runs those that are due
        // now, not delayed ones.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(AlertDialog dialog, int button) {
        // The dialog's click handling goes through the main looper, so idling lets the listener
        // and any dialog it opens run before the caller checks.
        dialog.getButton(button).performClick();
        idle();
    }

    /** What the 4399 SDK stand-in logged, one line a call. */
    protected static List<String> sdkLog() {
        List<String> lines = new ArrayList<>();
        // Messages come back in the order they were logged, so index 0 is the first SDK call of
        // the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ssjjsy")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
