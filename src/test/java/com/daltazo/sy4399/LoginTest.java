/*
 * Drives sign-in through the dialogs that appear: success hands six account values to the game, an
 * empty name offers a retry, cancelling asks to quit, and switching account signs in again. The
 * helpers take the latest dialog, check that it is showing with the expected title, and fill or
 * press it. Each click idles the main looper, so the next dialog is in place before the check.
 */
package com.daltazo.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTest {

    private static AlertDialog shownAlert(String title) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle());
        return dialog;
    }

    /**
     * The dialog's view is its single EditText; an empty name makes sign-in fail.
     */
    private static void signIn(String name, int button) {
        AlertDialog dialog = shownAlert("4399 sign-in");
        ((EditText) shadowOf(dialog).getView()).setText(name);
        click(dialog, button);
    }

    @Test
    public void signInPassesTheAccountToTheGame() throws Exception {
        launch();
        Lion.LoginServerLog("s7");
        assertTrue(Lion.Authorize());
        // Lion reports the values as one line on standard output, which is captured during sign-in
        // and restored even if an assertion fails.
        PrintStream console = System.out;
        ByteArrayOutputStream game = new ByteArrayOutputStream();
        System.setOut(new PrintStream(game, true, "UTF-8"));
        try {
            signIn("hero", DialogInterface.BUTTON_POSITIVE);
            assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
            // Advancing fake time by 100 ms lets delayed work, such as that hand-off, run before
            // stdout is restored.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            System.setOut(console);
        }

        String line = game.toString("UTF-8").trim();
        assertTrue(line, line.startsWith("passAuthBundles: "));
        // The order is username, timestamp, signStr (32 hex, MD5), suid (digits), target server
        // and verifyToken (40 hex, SHA-1).
        String[] values = line.substring("passAuthBundles: ".length()).split(",");
        assertEquals(6, values.length);
        assertEquals("hero", values[0]);
        // The timestamp is in seconds and must be within a minute of now.
        assertTrue(Math.abs(Long.parseLong(values[1]) - System.currentTimeMillis() / 1000) < 60);
        assertTrue(values[2].matches("[0-9a-f]{32}"));
        assertTrue(values[3].matches("[0-9]+"));
        // s7 is the server set by LoginServerLog before sign-in.
        assertEquals("s7", values[4]);
        assertTrue(values[5].matches("[0-9a-f]{40}"));
    }

    @Test
    public void failedSignInOffersRetry() throws Exception {
        launch();
        assertTrue(Lion.Authorize());
        signIn("", DialogInterface.BUTTON_POSITIVE);
        AlertDialog retry = shownAlert("提示");
        assertEquals("无法登录4399游戏平台，是否重试？", shadowOf(retry).getMessage());

        // Retrying reopens the sign-in dialog.
        click(retry, DialogInterface.BUTTON_POSITIVE);
        shownAlert("4399 sign-in");
    }

    @Test
    public void cancelledSignInAsksToQuit() throws Exception {
        Activity lion = launch().get();
        assertTrue(Lion.Authorize());
        signIn("", DialogInterface.BUTTON_NEGATIVE);
        AlertDialog quit = shownAlert("提示");
        assertEquals("确认退出游戏吗？", shadowOf(quit).getMessage());

        // Declining to quit brings back sign-in; a second cancel asks again, and only accepting
        // finishes the activity.
        click(quit, DialogInterface.BUTTON_NEGATIVE);
        signIn("", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(lion.isFinishing());
        click(shownAlert("提示"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(lion.isFinishing());
    }

    @Test
    public void switchingAccountSignsInAgainAndSkipsTheNextAuthorize() throws Exception {
        launch();
        // CleanLocalData opens a sign-in itself after hiding the plugin, which is the third SDK
        // line.
        assertTrue(Lion.CleanLocalData());
        AlertDialog switchSignIn = shownAlert("4399 sign-in");
        assertEquals("invokePlugin 1 hide", sdkLog().get(2));

        // The next Authorize returns false and opens no dialog; the one after opens a new dialog
        // again.
        assertFalse(Lion.Authorize());
        assertEquals(switchSignIn, ShadowAlertDialog.getLatestDialog());
        assertTrue(Lion.Authorize());
        assertNotSame(switchSignIn, ShadowAlertDialog.getLatestDialog());
    }
}
