/*
 * Checks Lion's static calls that the game makes into the host, each test launching the activity
 * first. It covers the notice web page layer, the loading dialog, version and path facts, network
 * and foreground status, the APK install intent and the restart.
 */
package com.daltazo.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class HostCallsTest extends GameTest {

    @Test
    public void noticePageIsShownOverTheGameAndRemoved() throws Exception {
        Activity lion = launch().get();
        // The content view's second child is the layer the notice page goes into; the first holds
        // the game view, as LaunchTest checks.
        ViewGroup webLayout = (ViewGroup) ((ViewGroup) lion.findViewById(android.R.id.content)).getChildAt(1);

        Lion.showWebView();
        WebView webView = (WebView) webLayout.getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("file:///android_asset/notice.html", shadow.getLastLoadedUrl());
        // A tel: link must be consumed by the client (true) and must leave the loaded page
        // unchanged, so the notice file is still the last URL afterwards.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4000000000"));
        assertEquals("file:///android_asset/notice.html", shadow.getLastLoadedUrl());

        Lion.removeWebView();
        // Removal empties the layer but keeps the layer itself, which webLayout still refers to.
        assertEquals(0, webLayout.getChildCount());
    }

    @Test
    public void loadingDialogShowsOnceWithDefaultTextAndCloses() throws Exception {
        launch();
        // An empty message falls back to the default text asserted below.
        Lion.ShowLoadingPD("");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("英雄请稍等片刻...", shadowOf(dialog).getMessage());
        // A second call while the dialog shows opens nothing new: the same dialog stays latest and
        // only one dialog was ever shown.
        Lion.ShowLoadingPD("second");
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        Lion.CloseLoadingPD();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appAndDeviceFactsComeFromTheManifestAndHost() throws Exception {
        Activity lion = launch().get();
        assertEquals("1.0", Lion.GetVersionName());
        assertEquals(1, Lion.GetVersionCode());
        // The source dir is the APK path of the running app, the same file UnAssetsTest opens as a
        // zip.
        assertEquals(lion.getPackageCodePath(), Lion.GetSourceDir());
        // Only the trailing separator is checked; the rest of the path depends on the Robolectric
        // environment.
        assertTrue(Lion.GetSDCardPath().endsWith("/"));
    }

    @Test
    public void networkStatusFollowsTheActiveNetwork() throws Exception {
        Activity lion = launch().get();
        assertTrue(Lion.GetNetworkStatus());
        // Robolectric starts with a connected default network, hence true above; clearing the
        // active network must turn the status false.
        shadowOf((ConnectivityManager) lion.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Lion.GetNetworkStatus());
    }

    @Test
    public void foregroundWhenTheTopTaskIsThisPackage() throws Exception {
        Activity lion = launch().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        shadowOf((ActivityManager) lion.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The task list holds this same object, so reassigning topActivity changes what Lion sees
        // without calling setTasks again.
        task.topActivity = new ComponentName(lion, Lion.class);
        assertTrue(Lion.isRunningForeground());
        task.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        assertFalse(Lion.isRunningForeground());
    }

    @Test
    public void installOpensThePackageArchive() throws Exception {
        Activity lion = launch().get();
        // The path is kept as given and turned into a file: URI, as the data asserted below shows.
        Lion.InstllApp("/sdcard/update.apk");
        Intent intent = shadowOf(lion.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("file:///sdcard/update.apk"), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The flags must equal NEW_TASK exactly, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void restartFinishesAndStartsItsOwnIntent() throws Exception {
        Activity lion = launch().get();
        // Restart must finish this activity and start a new Lion with NO_ANIMATION among its
        // flags; other flags are allowed.
        Lion.Restart();
        assertTrue(lion.isFinishing());
        Intent intent = shadowOf(lion).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Lion.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
    }
}
