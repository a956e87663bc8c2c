/*
 * Calls Common.exportDB under Robolectric and checks both outcomes through the toast it shows.
 * With a Download folder, the database file is copied byte for byte and the toast shows the copy's
 * path. Without one, the toast carries the FileNotFoundException and no file is written.
 */
package com.altanor.droid.ecalapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.altanor.droid.common.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Common.exportDB, a public call nothing in the app makes. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File backup = new File(Environment.getExternalStorageDirectory(), "Download/cCalApp.sqlite");

    @Test
    public void exportCopiesTheDatabaseToDownloadAndToastsThePath() throws Exception {
        // mkdirs must return true, so the folder is absent when each test starts; the second test
        // relies on that.
        assertTrue(backup.getParentFile().mkdirs());
        Common.exportDB(app);
        assertEquals(backup.toString(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("cCalApp.sqlite").toPath()),
                Files.readAllBytes(backup.toPath()));
    }

    @Test
    public void exportWithoutADownloadFolderToastsTheError() {
        // No folder is made here, so the copy cannot open its target.
        Common.exportDB(app);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("java.io.FileNotFoundException: " + backup));
        assertFalse(backup.exists());
    }
}
