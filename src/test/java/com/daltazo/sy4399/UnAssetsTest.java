package com.daltazo.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Test;

public class UnAssetsTest extends GameTest {

    @Test
    public void copiesGameAssetsOutOfTheApk() throws Exception {
        Activity lion = launch().get();
        File out = new File(lion.getFilesDir(), "Assets");

        Lion.UnAssets("", out.getPath() + "/");
        for (int i = 0; i < 100 && Lion.GetUnAssetsState() == 0; i++) {
            Thread.sleep(50);
        }

        assertEquals(1, Lion.GetUnAssetsState());
        String expected = new String(lion.getAssets().open("Resources/Notify.txt").readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(expected, new String(Files.readAllBytes(new File(out, "Resources/Notify.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(out, "notice.html").exists());
        assertEquals(1, Lion.GetAssetsFileNow());
        try (ZipFile apk = new ZipFile(Lion.GetSourceDir())) {
            assertEquals(apk.size(), Lion.GetAssetsFileTotal());
        }
    }
}
