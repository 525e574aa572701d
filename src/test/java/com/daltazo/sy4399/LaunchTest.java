/*
 * Checks what launching alone does: the game view is in place, the window is fullscreen, kept on
 * and immersive, the SDK is initialised and opened, and a service that resolves to LionService is
 * started.
 */
package com.daltazo.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.List;

import com.drasania.game.LuaGLSurfaceView;

import org.junit.Test;

public class LaunchTest extends GameTest {

    @Test
    public void launcherStartsGameViewSdkAndNotificationService() throws Exception {
        Activity lion = launch().get();

        ViewGroup game = (ViewGroup) ((ViewGroup) lion.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(game.getChildAt(0) instanceof LuaGLSurfaceView);
        int flags = lion.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The decor view must carry exactly these four flags together, nothing more.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                lion.getWindow().getDecorView().getSystemUiVisibility());
        // The first two SDK lines must be init with Lion's client id and then activityOpenLog, in
        // that order.
        assertEquals(List.of("init clientId=" + Lion.CLIENT_ID, "activityOpenLog"), sdkLog().subList(0, 2));

        // The started intent may be implicit, so it is resolved through the package manager to
        // check that it reaches LionService.
        Intent service = shadowOf(lion.getApplication()).getNextStartedService();
        assertEquals(LionService.class.getName(),
                lion.getPackageManager().resolveService(service, 0).serviceInfo.name);
    }
}
