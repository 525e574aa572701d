/*
 * Checks the SDK calls Lion makes for the game: choosing a server logs it and shows the plugin,
 * pay opens the pay dialog, role changes are reported, and the update check ends in state 1.
 * Quitting reports exitApp and asks the JVM to exit with status 0. A security manager refuses each
 * exit, so the test can go on after it.
 */
package com.daltazo.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlatformTest extends GameTest {

    @Test
    public void chosenServerIsLoggedAndShowsThePlugin() throws Exception {
        launch();
        // The loading dialog is opened first so the test can see that choosing a server closes it.
        Lion.ShowLoadingPD("");
        Lion.LoginServerLog("s3");

        // containsAll checks membership only, not order.
        assertTrue(sdkLog().containsAll(List.of("loginServerLog serverId=s3", "invokePlugin 1 hide",
                "invokePlugin 1 setShowDirect")));
        assertEquals("4399 plugin", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payOpensTheUnpaidPayDialogForTheServer() throws Exception {
        launch();
        Lion.LoginServerLog("s3");
        // The pay message shows s5, so the server passed to Pay replaces s3 from LoginServerLog.
        Lion.Pay("s5", 60, "order-1");

        AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(pay).getMessage().toString().startsWith("server s5, amount 60, info order-1"));
        click(pay, DialogInterface.BUTTON_POSITIVE);
        assertFalse(pay.isShowing());
    }

    @Test
    public void roleChangesAreReported() throws Exception {
        launch();
        Lion.createRoleLog("Hero");
        Lion.roleLevelLog("12");
        assertTrue(sdkLog().containsAll(List.of("createRoleLog roleName=Hero", "roleLevelLog roleLevel=12")));
    }

    @Test
    public void updateCheckClosesItsDialogAndReportsUpToDate() throws Exception {
        launch();
        // By the time VersionUpdate returns, its dialog is already closed and the state reads 1,
        // the value this path gives when no newer version is found.
        Lion.VersionUpdate();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在检测更新，请稍后...", shadowOf(loading).getMessage());
        assertFalse(loading.isShowing());
        assertEquals(1, Lion.GetVersionUpdateState());
    }

    /** Refuses the process exit, so that the test JVM lives on, and keeps the status asked for. */
    private static class ExitRefused extends SecurityManager {
        /**
         * Statuses in the order exit was asked for.
         */
        final List<Integer> statuses = new ArrayList<>();

        /**
         * Allowing every other permission keeps the rest of the test running under this manager.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            statuses.add(status);
            // Throwing stops System.exit, so the call comes back to the test as a
            // SecurityException.
            throw new SecurityException("exit refused");
        }
    }

    @Test
    public void quitReportsExitAppThenExits() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        ExitRefused exit = new ExitRefused();
        System.setSecurityManager(exit);
        try {
            try {
                Lion.finishActiviy();
                fail("the process was not asked to exit");
            } catch (SecurityException expected) {
            }
            assertEquals(List.of("exitApp"), sdkLog().subList(2, sdkLog().size()));
            assertEquals(List.of(0), exit.statuses);

            try {
                // Destroying the activity also reports exitApp and asks to exit, so both ways out
                // are checked.
                controller.destroy();
                fail("the process was not asked to exit");
            } catch (SecurityException expected) {
            }
            assertEquals(List.of("exitApp", "exitApp"), sdkLog().subList(2, sdkLog().size()));
            assertEquals(List.of(0, 0), exit.statuses);
        } finally {
            // Cleared in finally so later tests run without the refusal.
            System.setSecurityManager(null);
        }
    }
}
