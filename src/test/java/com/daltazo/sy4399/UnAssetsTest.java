/*
 * Checks UnAssets, which copies the APK's game assets into a folder on a worker thread; afterwards
 * the state is 1 on success and -2 when a file can't be written. The helper finds the threads
 * started by the call and joins them before reading the state.
 */
package com.daltazo.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.zip.ZipFile;

import org.junit.Test;

public class UnAssetsTest extends GameTest {

    @Test
    public void copiesGameAssetsOutOfTheApk() throws Exception {
        Activity lion = launch().get();
        File out = new File(lion.getFilesDir(), "Assets");
        int copied = Lion.GetAssetsFileNow();

        // Only Resources/Notify.txt is compared byte for byte; notice.html, also an asset, must
        // not be copied.
        assertEquals(1, unAssets(out));
        String expected = new String(lion.getAssets().open("Resources/Notify.txt").readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(expected, new String(Files.readAllBytes(new File(out, "Resources/Notify.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(out, "notice.html").exists());
        // The counter moves by exactly one across the run, while the total equals the number of
        // entries in the APK zip.
        assertEquals(copied + 1, Lion.GetAssetsFileNow());
        try (ZipFile apk = new ZipFile(Lion.GetSourceDir())) {
            assertEquals(apk.size(), Lion.GetAssetsFileTotal());
        }
    }

    @Test
    public void reportsAFileThatCouldNotBeWritten() throws Exception {
        Activity lion = launch().get();
        File out = new File(lion.getFilesDir(), "Blocked");
        out.mkdirs();
        // A plain file where the Resources folder should go.
        new File(out, "Resources").createNewFile();

        // The plain Resources file blocks the copy and gives -2; a later run into a fresh folder
        // still gives 1, so a failure does not stop later copies.
        assertEquals(-2, unAssets(out));
        assertEquals(1, unAssets(new File(lion.getFilesDir(), "Assets")));
    }

    /** Starts the copy as the game does and waits for its worker to end. */
    private static int unAssets(File out) throws InterruptedException {
        // Threads alive before the call are skipped; each new one is joined for up to 5 s, which
        // also waits on any unrelated thread started meanwhile.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Lion.UnAssets("", out.getPath() + "/");
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(worker)) {
                worker.join(5000);
            }
        }
        return Lion.GetUnAssetsState();
    }
}
