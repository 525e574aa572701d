/*
 * Checks the LionService reminder. The helper writes Notify.txt into the app's files, sets the
 * importance of the app's process, and starts the service the way its intent resolves. For an
 * event whose time has just passed, one notification must appear only when the process is not in
 * the foreground.
 */
package com.daltazo.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LionServiceTest extends GameTest {

    /**
     * Writes two time#text events, one at 00:00:01 and one ten seconds ago; the tests expect only
     * the recent one to notify.
     */
    private NotificationManager startServiceWithEventJustPassed(int importance) throws Exception {
        // Times in Notify.txt are today's: keep the event on this side of midnight.
        while (LocalTime.now().toSecondOfDay() < 30) {
            // Waiting past the first 30 seconds of the day keeps now minus 10 s from wrapping to
            // yesterday, e.g. at 00:00:05 the event would read 23:59:55.
            Thread.sleep(1000);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The file goes under files/Assets/Resources, the place UnAssets copies
        // Resources/Notify.txt to in UnAssetsTest.
        File notify = new File(app.getFilesDir(), "Assets/Resources/Notify.txt");
        notify.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(notify)) {
            writer.write("00:00:01#too early\n"
                    + new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() - 10000))
                    + "#英雄快来#领取体力\n");
        }
        // Only one process is listed, named after the package, so its importance alone decides
        // foreground or background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        // The action is the package name plus .LionService; resolving it picks the declared class,
        // which must be LionService or a subclass.
        Intent intent = new Intent(app.getPackageName() + ".LionService").setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // startCommand(0, 1) passes no flags and start id 1; the service is not destroyed here.
        Robolectric.buildService(Class.forName(name).asSubclass(LionService.class), intent).create().startCommand(0, 1);
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void notifiesPassedEventWhileInBackground() throws Exception {
        NotificationManager manager = startServiceWithEventJustPassed(
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);

        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.drawable.icon, notification.icon);
        assertEquals("Lion", shadowOf(notification).getContentTitle());
        // Only the time before the first '#' is dropped; the rest of the line, later '#' included,
        // becomes the text.
        assertEquals("英雄快来#领取体力", shadowOf(notification).getContentText());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(Lion.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notifiesNothingWhileInForeground() throws Exception {
        NotificationManager manager = startServiceWithEventJustPassed(
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
