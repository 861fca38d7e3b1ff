/*
 * Covers the reload offer for the catalogue feed. The offer appears once the stored download
 * timestamp is more than a day old. The test then confirms it and checks that the columns after
 * the first close and that a new determinate download dialog is shown. It also checks that the
 * first column refills, the menu item hides again, an about download is started, and search still
 * opens afterwards. Started services are drained before the reload, so the only one left to
 * inspect is the one the reload started.
 */
package de.raldeza.ecatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import de.raldeza.ecatalog.activity.CatalogActivity;
import de.raldeza.ecatalog.fragment.SearchFragment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReloadFeedTest extends AppTestSupport {

    /**
     * Counts the shown ProgressDialogs that have a determinate bar, leaving out indeterminate
     * waits. The count spans every dialog shown during the test, so the wait further down expects
     * the total, not just the reload's dialogs.
     */
    private static int feedDownloads() {
        int downloads = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && !((ProgressDialog) dialog).isIndeterminate()) {
                downloads++;
            }
        }
        return downloads;
    }

    @Test
    public void aDayOldFeedIsOfferedAgainAndReloadingClosesColumnsAndShowsTheNewDownload() throws Exception {
        CatalogActivity activity = startWithStore(1);
        // The feed is fresh after start, so the reload item starts hidden.
        assertFalse(optionsMenu(activity).findItem(R.id.action_load_feed).isVisible());
        tapRow(list(activity, 0), "Lighting");
        tapRow(list(activity, 1), "Spotlights");

        // 25 hours is 90,000,000 ms, so the stored time lies more than a full day back.
        long dayAndHourAgo = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25);
        // `apply` updates the in-memory preferences at once, so the menu refresh below already
        // sees the old timestamp.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("pref_download_timestamp", dayAndHourAgo).apply();
        // Visibility is decided when the menu is prepared, so it has to be invalidated to pick up
        // the new timestamp.
        activity.invalidateOptionsMenu();
        assertTrue(optionsMenu(activity).findItem(R.id.action_load_feed).isVisible());
        // Empties the queue of started services, so the next lookup returns a service started by
        // the reload.
        while (shadowOf(activity.getApplication()).getNextStartedService() != null) {
            // the services of the first start are not looked at here
        }

        shadowOf(activity).clickMenuItem(R.id.action_load_feed);
        AlertDialog confirm = (AlertDialog) latestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Download the newest catalogue now?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The extra columns are closed right after confirming, before the download has finished.
        assertNull(column(activity, 1));
        assertNull(column(activity, 2));

        // Waits for the second determinate download dialog and for the latest dialog to close.
        settleUntil(() -> feedDownloads() == 2 && !showing(latestDialog()));
        assertEquals(Arrays.asList("Products", "Lighting", "Installation"), texts(list(activity, 0)));
        assertFalse(optionsMenu(activity).findItem(R.id.action_load_feed).isVisible());
        Intent about = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("de.raldeza.ecatalog.esser.action.DOWNLOAD_ABOUT", about.getAction());

        // With the columns closed, search opens directly in the second column.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        idle();
        assertTrue(column(activity, 1) instanceof SearchFragment);
    }
}
