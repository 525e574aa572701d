package com.daltazo.sy4399;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as the host does: the activity that the launcher intent resolves to. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected ActivityController<? extends Activity> launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(Lion.class.getName(), info.activityInfo.name);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric
                .buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup();
        idle();
        return controller;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
