/*
 * Checks the Info dialog from start to end. After launch, the first service the app starts is run
 * by hand, and it writes about.json; the dialog then shows the downloaded body followed by the
 * version line and the licence text. Without a server, the dialog falls back to the built-in about
 * string before the version.
 */
package de.raldeza.ecatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import de.raldeza.ecatalog.activity.CatalogActivity;
import de.raldeza.ecatalog.service.WorkerService;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends AppTestSupport {

    @Test
    public void theServiceDownloadsTheAboutPageAndInfoShowsItsBodyWithVersionAndLicences() throws Exception {
        startServer();
        CatalogActivity activity = launch();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(WorkerService.class.getName(), intent.getComponent().getClassName());

        // Robolectric does not run started services by itself, so the intent is built and handled
        // at once here; the file check on the next line depends on that.
        Robolectric.buildIntentService(WorkerService.class, intent).create().handleIntent();
        assertTrue(new File(activity.getFilesDir(), "about.json").isFile());

        shadowOf(activity).clickMenuItem(R.id.action_info);
        List<String> texts = texts(latestDialog().getWindow().getDecorView());
        assertEquals("About", texts.get(0));
        assertTrue(texts.get(1).startsWith("Sample Shop catalogue, served by the catalogue server stand-in."));
        assertTrue(texts.get(1).contains("\n\nVersion 1.0.3 (72)\n\n" + activity.getString(R.string.licenses)));
    }

    @Test
    public void withoutAboutPageInfoShowsTheBuiltInText() {
        CatalogActivity activity = launch();
        // No server is running, so waiting for the first toast lets the failed start-up finish
        // before the menu is opened.
        settleUntil(() -> ShadowToast.getLatestToast() != null);

        shadowOf(activity).clickMenuItem(R.id.action_info);
        List<String> texts = texts(latestDialog().getWindow().getDecorView());
        assertTrue(texts.get(1).startsWith(activity.getString(R.string.about) + "\n\nVersion 1.0.3 (72)"));
    }
}
