/*
 * Base screen that creates shared helpers in onCreate and hands them to subclasses through
 * getters. It keeps the activity on the event bus only while resumed, binds annotated views after
 * every setContentView, and applies localized strings through the LocalizationManager singleton.
 * Subclasses must call super.onCreate before using a getter, because the fields stay null until
 * then.
 */
package de.raldeza.ecatalog.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.raldeza.ecatalog.data.DataManager;
import de.raldeza.ecatalog.net.NetManager;
import de.raldeza.ecatalog.util.BusUtil;
import de.raldeza.ecatalog.util.LocalizationManager;
import de.raldeza.ecatalog.util.PrefUtil;
import de.raldeza.ecatalog.view.DialogManager;

import java.util.Locale;

import timber.log.Timber;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    private NetManager mNetManager;
    private DataManager mDataManager;
    private DialogManager mDialogManager;
    private PrefUtil mPrefUtil;
    private LocalizationManager mLocalizationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataManager = DataManager.getInstance();
        mNetManager = new NetManager();
        mDialogManager = new DialogManager(this);
        mPrefUtil = new PrefUtil(this);
        mLocalizationManager = LocalizationManager.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means subscriber methods only receive
        // events while the screen is in the foreground.
        BusUtil.register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        BusUtil.unregister(this);
    }

    /**
     * Replaces each item's title with its localized text every time the menu is prepared;
     * subclasses call super first and then adjust visibility.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int x = 0; x < menu.size(); x++) {
            MenuItem item = menu.getItem(x);
            mLocalizationManager.setMenuItemTitle(item);
        }
        return true;
    }

    /**
     * Each overload binds after the view tree is set, because the annotated fields can only be
     * found once the layout exists.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
    }

    public String string(@StringRes int stringRes, Object... args) {
        return mLocalizationManager.string(stringRes, args);
    }

    /**
     * Lowercasing with a fixed US locale keeps the language code independent of the device locale;
     * with no stored shop language the current language is left as it is.
     */
    public void setLocalizedResources() {
        String language = mPrefUtil.getSelectedShopLanguage();
        if (language != null) {
            language = language.toLowerCase(Locale.US);
            Timber.d("language from prefs: %1$s", language);
            mLocalizationManager.setLanguage(language);
        }
    }

    public NetManager getNetManager() {
        return mNetManager;
    }

    public DataManager getDataManager() {
        return mDataManager;
    }

    public DialogManager getDialogManager() {
        return mDialogManager;
    }

    public PrefUtil getPrefUtil() {
        return mPrefUtil;
    }
}
