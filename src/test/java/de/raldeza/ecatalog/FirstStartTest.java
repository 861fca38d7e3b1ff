/*
 * Covers the first launch. The shop picker will not close without a choice; picking a shop
 * downloads and processes the feed behind a determinate progress dialog, and the menu then shows
 * the shop's language. The second test launches with no server, waits for the failure toast, then
 * starts the server and shows that a pause followed by a resume runs the start-up again.
 */
package de.raldeza.ecatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import de.raldeza.ecatalog.activity.CatalogActivity;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FirstStartTest extends AppTestSupport {

    @Test
    public void pickingAStoreDownloadsProcessesAndShowsItsFeed() throws Exception {
        startServer();
        CatalogActivity activity = launch();
        settleUntil(() -> showing(latestDialog()) && !(latestDialog() instanceof ProgressDialog));
        AlertDialog picker = (AlertDialog) latestDialog();
        assertEquals(Arrays.asList("Please choose your shop", "Shop Deutschland", "Shop International", "OK"),
                texts(picker.getWindow().getDecorView()));

        // Pressing OK with no shop selected only toasts the prompt and leaves the picker open.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please choose your shop", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());

        pickStore(0);
        assertFalse(picker.isShowing());
        settleUntil(() -> menuList(activity).getAdapter() != null && !showing(latestDialog()));

        // Several progress dialogs may have been shown. Indeterminate ones are skipped and the
        // last determinate one is kept; it must have reached 100 and been closed.
        ProgressDialog download = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && !((ProgressDialog) dialog).isIndeterminate()) {
                download = (ProgressDialog) dialog;
            }
        }
        assertEquals(100, download.getProgress());
        assertFalse(download.isShowing());

        File files = activity.getFilesDir();
        assertTrue(new File(files, "recipe.json").isFile());
        String feed = FileUtils.readFileToString(new File(files, "feed.json"), "UTF-8");
        // The stored feed is the processed form: it no longer contains the smz key, and it begins
        // with the entry whose id is c0.
        assertFalse(feed.contains("\"smz\""));
        assertTrue(feed.startsWith("{\"asimOid\":\"c0\""));

        assertEquals(Arrays.asList("Produkte", "Beleuchtung", "Installation"), texts(menuList(activity)));
    }

    @Test
    public void theNextResumeTriesAgainWhenTheServerWasUnreachable() throws Exception {
        launch();
        settleUntil(() -> ShadowToast.getLatestToast() != null);
        startServer();

        // Pausing and resuming the same activity is what triggers the retry; no new launch is
        // made.
        controller.pause().resume();
        pickStore(1);
        settleUntil(() -> menuList(controller.get()).getAdapter() != null);
        assertEquals(Arrays.asList("Products", "Lighting", "Installation"), texts(menuList(controller.get())));
        assertEquals("Search", optionsMenu(controller.get()).findItem(R.id.action_search).getTitle());
    }
}
