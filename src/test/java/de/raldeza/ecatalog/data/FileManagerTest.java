package de.raldeza.ecatalog.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.util.MissingFormatArgumentException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FileManager fileManager = new FileManager(context);

    @Test
    public void fileNamesFollowThePublicFlagAndTheFormatArguments() {
        File external = context.getExternalFilesDir("e-Catalog");
        assertEquals(new File(context.getFilesDir(), "feed.json"), fileManager.getFile(FileType.FEED, false));
        assertEquals(new File(context.getFilesDir(), "projects_42.json"), fileManager.getFile(FileType.PROJECT_SUMMARY, "42"));
        assertEquals(new File(context.getFilesDir(), "pictures/a.png"), fileManager.getFile(FileType.PICTURE, "a.png"));
        assertEquals(new File(external, "Kitchen.csv"), fileManager.getFile(FileType.CSV, true, "Kitchen"));
        assertEquals(new File(context.getFilesDir(), "Kitchen.csv"), fileManager.getFile(FileType.CSV, false, "Kitchen"));
        assertEquals(new File(external, "true.csv"), fileManager.getFile(FileType.CSV, true));
    }

    @Test(expected = MissingFormatArgumentException.class)
    public void aNameWithoutItsArgumentIsRefused() {
        fileManager.getFile(FileType.PROJECT_SUMMARY);
    }
}
