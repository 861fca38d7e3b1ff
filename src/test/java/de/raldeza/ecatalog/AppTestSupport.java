package de.raldeza.ecatalog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import catalogserver.CatalogServer;

import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import de.raldeza.ecatalog.activity.CatalogActivity;
import de.raldeza.ecatalog.data.DataManager;
import de.raldeza.ecatalog.net.NetManager;
import de.raldeza.ecatalog.task.ProcessTask;
import de.raldeza.ecatalog.util.BusUtil;
import de.raldeza.ecatalog.util.LocalizationManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import timber.log.Timber;

/**
 * Runs the app in Robolectric as a user would: the catalogue server stand-in on this machine, the
 * activity, and the main looper idled while the app's background tasks finish. The app's
 * singletons and static tasks outlive a test inside the sandbox, so each test ends by clearing them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    private CatalogServer server;
    protected ActivityController<CatalogActivity> controller;

    protected void startServer() throws IOException {
        server = new CatalogServer(new File("stubs/catalogue"), CatalogServer.PORT);
    }

    protected void stopServer() {
        server.stop();
        server = null;
    }

    protected CatalogActivity launch() {
        controller = Robolectric.buildActivity(CatalogActivity.class).setup();
        return controller.get();
    }

    /** Starts the server stand-in and the app, picks a store and waits until the menu shows its feed. */
    protected CatalogActivity startWithStore(int index) throws IOException {
        startServer();
        CatalogActivity activity = launch();
        pickStore(index);
        settleUntil(() -> menuList(activity).getAdapter() != null && !showing(latestDialog()));
        return activity;
    }

    protected static void pickStore(int index) {
        settleUntil(() -> showing(latestDialog()) && !(latestDialog() instanceof ProgressDialog));
        AlertDialog picker = (AlertDialog) latestDialog();
        shadowOf(picker.getListView()).performItemClick(index);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    protected static RecyclerView menuList(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.menu_recycler_view);
    }

    protected static Fragment column(CatalogActivity activity, int level) {
        return activity.getSupportFragmentManager().findFragmentByTag("level_" + level);
    }

    /** The list of the column at the level, or of the menu at level 0. */
    protected static RecyclerView list(CatalogActivity activity, int level) {
        if (level == 0) {
            return menuList(activity);
        }
        View view = column(activity, level).getView();
        return view instanceof RecyclerView ? (RecyclerView) view : findList((ViewGroup) view);
    }

    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) group.getChildAt(i);
            }
        }
        return null;
    }

    /** The row of the list that shows the text. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not in " + texts(list));
    }

    /** Taps the row of the list that shows the text. */
    protected static void tapRow(RecyclerView list, String text) {
        row(list, text).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Waits until the view shows a loaded bitmap and no longer the placeholder. */
    protected static void settleUntilPictureLoaded(ImageView picture) {
        settleUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.pic_placeholder);
    }

    /** Idles the main looper until the condition holds, while background threads do their work. */
    protected static void settleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("the app did not reach the expected state in time");
    }

    /** The options menu as the action bar holds it. */
    protected static Menu optionsMenu(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static boolean showing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /** Every text that a view and its children show. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    @After
    public void clearAppState() throws Exception {
        idle();
        if (server != null) {
            server.stop();
        }
        setStatic(DataManager.class, "DATA_MANAGER", null);
        setStatic(LocalizationManager.class, "sInstance", null);
        setStatic(NetManager.class, "checkHomeRootTask", null);
        setStatic(NetManager.class, "downloadFeedTask", null);
        setStatic(ProcessTask.class, "INSTANCE", null);
        setStatic(Picasso.class, "singleton", null);
        Field handlers = Bus.class.getDeclaredField("handlersByType");
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(BusUtil.getBus())).clear();
        Timber.uprootAll();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
