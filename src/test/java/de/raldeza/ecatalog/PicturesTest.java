/*
 * Covers downloading product pictures. Once the feed is loaded, running the started services fills
 * the set of missing pictures and makes the load-assets item visible. Confirming the offer runs
 * the download, which leaves a complete notification that is no longer ongoing. The second test
 * serves files from a local HttpServer that refuses panel_600.png on its first request: the
 * refused picture stays in the set while the other four are stored, and progress still reaches 5
 * because each picture was tried once.
 */
package de.raldeza.ecatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import catalogserver.CatalogServer;

import com.sun.net.httpserver.HttpServer;

import de.raldeza.ecatalog.activity.CatalogActivity;
import de.raldeza.ecatalog.data.DataManager;
import de.raldeza.ecatalog.service.WorkerService;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PicturesTest extends AppTestSupport {

    /** Runs the services that the app has started, as Android would. */
    static void runStartedServices(CatalogActivity activity) {
        Intent intent;
        // Loops until the queue is empty, because handling one service may start another. Idling
        // after each service lets work posted to the main looper run before the next service
        // starts.
        while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(WorkerService.class, intent).create().handleIntent();
            idle();
        }
    }

    @Test
    public void missingPicturesAreOfferedDownloadedWithProgressAndThenShownFromTheirFiles() throws Exception {
        CatalogActivity activity = startWithStore(1);
        // The item stays hidden until the services have worked out which pictures are missing.
        assertFalse(optionsMenu(activity).findItem(R.id.action_load_assets).isVisible());

        runStartedServices(activity);
        assertEquals(new HashSet<>(Arrays.asList("panel_600.png", "spot_gu10.png", "switch_single.png",
                "socket_double.png", "cable_nym.png")), DataManager.getInstance().getPictureDownloadEndpoints());
        assertTrue(optionsMenu(activity).findItem(R.id.action_load_assets).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_load_assets);
        AlertDialog confirm = (AlertDialog) latestDialog();
        // The 5 in the message is the size of the missing set checked above.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("5 pictures can be downloaded. Download them now?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming only queues the service; it is run here, synchronously.
        runStartedServices(activity);

        assertTrue(new File(activity.getFilesDir(), "pictures/spot_gu10.png").isFile());
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("All pictures are loaded.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Progress equals its maximum of 5, one step per picture. The ongoing flag is cleared, so
        // the notification no longer counts as running.
        assertEquals(5, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(5, notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
        assertTrue(DataManager.getInstance().getPictureDownloadEndpoints().isEmpty());
        assertFalse(optionsMenu(activity).findItem(R.id.action_load_assets).isVisible());

        // With the server stopped, the socket's picture can only be loaded from the file that was
        // just downloaded.
        stopServer();
        tapRow(list(activity, 0), "Installation");
        tapRow(list(activity, 1), "Double socket");
        ImageView picture = (ImageView) column(activity, 2).getView().findViewById(R.id.article_picture);
        settleUntilPictureLoaded(picture);
    }

    @Test
    public void aPictureTheServerRefusesIsTriedOnceAndOfferedAgainWhileTheOthersAreLoaded() throws Exception {
        CatalogActivity activity = startWithStore(1);
        runStartedServices(activity);
        stopServer();
        // Set on the first refusal, so panel_600.png is refused once and any later request for it
        // is served.
        AtomicBoolean refused = new AtomicBoolean();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", CatalogServer.PORT), 0);
        server.createContext("/", exchange -> {
            // Each request path maps to a file under the catalogue directory, so the same files
            // are served as before.
            byte[] body = FileUtils.readFileToByteArray(new File("stubs/catalogue" + exchange.getRequestURI().getPath()));
            boolean refuse = exchange.getRequestURI().getPath().endsWith("panel_600.png") && !refused.getAndSet(true);
            // A length of -1 sends the 404 with no body; a 200 response declares the exact file
            // length before the body is written.
            exchange.sendResponseHeaders(refuse ? 404 : 200, refuse ? -1 : body.length);
            if (!refuse) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            WorkerService.downloadPictures(activity);
            runStartedServices(activity);
        } finally {
            server.stop(0);
        }

        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // One refusal still gives a progress of 5: every picture counts once it has been tried,
        // whether or not it arrived.
        assertEquals(5, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        // Only the refused picture stays in the set, which keeps the load-assets item visible for
        // another attempt.
        assertEquals(Collections.singleton("panel_600.png"), DataManager.getInstance().getPictureDownloadEndpoints());
        assertTrue(new File(activity.getFilesDir(), "pictures/cable_nym.png").isFile());
        assertTrue(optionsMenu(activity).findItem(R.id.action_load_assets).isVisible());
    }
}
