package de.raldeza.ecatalog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import de.raldeza.ecatalog.activity.CatalogActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, as README's start command runs it (not part of the test run): launches
 * CatalogActivity, lets the first screen settle, prints what it shows and writes PNGs of the screen
 * and of the open dialog under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestSupport {

    @Test
    public void start() throws IOException {
        CatalogActivity activity = launch();
        long end = System.currentTimeMillis() + 5000;
        settleUntil(() -> ShadowToast.getLatestToast() != null || System.currentTimeMillis() > end
                || (showing(latestDialog()) && !(latestDialog() instanceof android.app.ProgressDialog)));

        View screen = activity.getWindow().getDecorView();
        System.out.println("screen: " + texts(screen));
        write(screen, "target/screen.png");
        Dialog dialog = latestDialog();
        if (showing(dialog)) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
            write(dialog.getWindow().getDecorView(), "target/dialog.png");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void write(View view, String file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
