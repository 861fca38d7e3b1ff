/*
 * Launching the activity puts up a progress dialog for the descriptor download. With no server to
 * answer, the download ends in the communication-error toast and the dialog is closed. The options
 * menu is still built with its search, new project, load feed, info and load assets items. Texts
 * are compared against string resources, so the checks do not depend on locale.
 */
package de.raldeza.ecatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Menu;

import de.raldeza.ecatalog.activity.CatalogActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestSupport {

    @Test
    public void withoutServerTheDescriptorDownloadEndsInAnErrorToastAndTheMenuHasItsItems() {
        CatalogActivity activity = launch();

        Dialog progress = latestDialog();
        assertTrue(texts(progress.getWindow().getDecorView()).contains(activity.getString(R.string.download_descriptors)));

        // The download fails asynchronously, so the check waits until a toast has appeared before
        // reading it.
        settleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.download_comm_error), ShadowToast.getTextOfLatestToast());
        // The failure also dismisses the progress dialog.
        assertFalse(progress.isShowing());

        // The menu is checked after the failure to show it is built even when nothing was
        // downloaded.
        Menu menu = optionsMenu(activity);
        assertEquals(activity.getString(R.string.search_hint), menu.findItem(R.id.action_search).getTitle());
        assertEquals(activity.getString(R.string.create_project), menu.findItem(R.id.action_new_list).getTitle());
        assertEquals(activity.getString(R.string.load_feed), menu.findItem(R.id.action_load_feed).getTitle());
        assertEquals(activity.getString(R.string.info), menu.findItem(R.id.action_info).getTitle());
        assertEquals(activity.getString(R.string.load_assets), menu.findItem(R.id.action_load_assets).getTitle());
    }
}
