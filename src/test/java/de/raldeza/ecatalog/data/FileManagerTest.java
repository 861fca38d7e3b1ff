/*
 * Checks how FileManager maps a FileType, a public flag and format arguments to a file path, using
 * a Robolectric application context. Public files go under the external "e-Catalog" folder and the
 * others under the internal files folder. It also checks that a failed save never replaces a file
 * that is already there. A listener-driven save swallows its failure, while a stream-driven save
 * rethrows the IOException.
 */
package de.raldeza.ecatalog.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.MissingFormatArgumentException;

import org.apache.commons.io.FileUtils;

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
        // With no format argument the name stays as it is, and false keeps the file in the
        // internal folder.
        assertEquals(new File(context.getFilesDir(), "feed.json"), fileManager.getFile(FileType.FEED, false));
        // Without a boolean the call still picks the internal folder, and "42" fills the one slot
        // in the project-summary name.
        assertEquals(new File(context.getFilesDir(), "projects_42.json"), fileManager.getFile(FileType.PROJECT_SUMMARY, "42"));
        assertEquals(new File(context.getFilesDir(), "pictures/a.png"), fileManager.getFile(FileType.PICTURE, "a.png"));
        assertEquals(new File(external, "Kitchen.csv"), fileManager.getFile(FileType.CSV, true, "Kitchen"));
        assertEquals(new File(context.getFilesDir(), "Kitchen.csv"), fileManager.getFile(FileType.CSV, false, "Kitchen"));
        // The expected "true.csv" in the external folder shows the lone true acting both as the
        // public flag and as the name's format argument.
        assertEquals(new File(external, "true.csv"), fileManager.getFile(FileType.CSV, true));
    }

    /** A download that sends the text and then loses its connection. */
    static InputStream breakingOffAfter(String text) {
        // The text's bytes are read first; after them the second stream throws, so a reader copies
        // part of the content before failing.
        return new SequenceInputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
    }

    @Test
    public void aSaveThatBreaksOffLeavesThePreviousFileAndACopyIsThrown() throws Exception {
        // Stores a complete file first, so the failed saves below have something to preserve.
        fileManager.saveToFile(new ByteArrayInputStream("<p>old</p>".getBytes(StandardCharsets.UTF_8)), FileType.ABOUT);
        // No try here: the test method declares Exception, so this call must not throw even though
        // the listener fails after writing half a page.
        fileManager.saveToFile(new FileSaveListener() {
            @Override
            public void saveFile(OutputStream out) throws Exception {
                out.write("<p>new".getBytes(StandardCharsets.UTF_8));
                throw new IOException("disk full");
            }
        }, FileType.ABOUT);
        assertEquals("<p>old</p>", FileUtils.readFileToString(fileManager.getFile(FileType.ABOUT), StandardCharsets.UTF_8));

        try {
            fileManager.saveToFile(breakingOffAfter("<p>new"), FileType.ABOUT);
            fail();
        } catch (IOException expected) {
            // fail() above only runs if the stream save returns normally; reaching here means it
            // rethrew, and the old content is intact.
            assertEquals("<p>old</p>", FileUtils.readFileToString(fileManager.getFile(FileType.ABOUT), StandardCharsets.UTF_8));
        }
        try {
            fileManager.saveToFile(breakingOffAfter("PNG"), FileType.PICTURE, "a.png");
            fail();
        } catch (IOException expected) {
            // No picture existed before, so a broken-off save must leave no partial file behind.
            assertFalse(fileManager.existsFile(FileType.PICTURE, "a.png"));
        }
    }

    @Test(expected = MissingFormatArgumentException.class)
    public void aNameWithoutItsArgumentIsRefused() {
        // This name needs an argument, and formatting it without one raises Formatter's
        // MissingFormatArgumentException.
        fileManager.getFile(FileType.PROJECT_SUMMARY);
    }
}
