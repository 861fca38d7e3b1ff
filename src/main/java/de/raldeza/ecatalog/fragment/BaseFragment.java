/*
 * Base fragment that gives its subclasses shared helpers, event-bus registration while resumed,
 * and a view built from a layout id or a ready view. The helpers are created in onAttach, so the
 * getters and string() only work after the fragment is attached. A subclass calls setContentView
 * before onCreateView runs, usually in onCreate; onCreateView then inflates or returns that
 * choice. ButterKnife binds the annotated fields once the view exists and clears them in
 * onDestroyView, so bound fields are only usable between those two callbacks.
 */
package de.raldeza.ecatalog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.raldeza.ecatalog.data.DataManager;
import de.raldeza.ecatalog.net.NetManager;
import de.raldeza.ecatalog.util.BusUtil;
import de.raldeza.ecatalog.util.LocalizationManager;
import de.raldeza.ecatalog.util.PrefUtil;
import de.raldeza.ecatalog.view.DialogManager;

public class BaseFragment extends Fragment {

    /**
     * -1 means no layout id was given, so onCreateView falls back to mLayoutView and then to the
     * default view.
     */
    private int mLayoutRes = -1;
    private View mLayoutView;
    private DataManager mDataManager;
    private NetManager mNetManager;
    private DialogManager mDialogManager;
    private PrefUtil mPrefUtil;
    private LocalizationManager mLocalizationManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mDataManager = DataManager.getInstance();
        mNetManager = new NetManager();
        mDialogManager = new DialogManager(getActivity());
        mPrefUtil = new PrefUtil(getActivity());
        mLocalizationManager = LocalizationManager.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means bus events reach the fragment only
        // while it is in the foreground; the two calls must stay paired.
        BusUtil.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id wins over a ready view. For example, if a subclass called
        // setContentView(R.layout.x) in onCreate, that layout is inflated and mLayoutView is
        // ignored.
        return mLayoutRes != -1 ? inflater.inflate(mLayoutRes, container, false) :
                (mLayoutView != null ? mLayoutView :
                        super.onCreateView(inflater, container, savedInstanceState));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding after super means subclasses calling super.onViewCreated first can use their
        // bound fields right away.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusUtil.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the references to the destroyed views; the fields are bound again
        // when a new view is created.
        ButterKnife.unbind(this);
    }

    public void setContentView(@LayoutRes int layoutResId) {
        mLayoutRes = layoutResId;
    }

    public void setContentView(View view) {
        mLayoutView = view;
    }

    public String string(@StringRes int stringRes, Object... args) {
        // Depends on mLocalizationManager, which is set in onAttach.
        return mLocalizationManager.string(stringRes, args);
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
