/*
 * Shows one stored project, chosen by the id in its arguments, as a title plus a ProjectAdapter
 * list, and offers rename, delete, duplicate and send actions for it. The hosting context must
 * implement ArticleSelectedListener, which is handed to the adapter for row selections. init
 * rebuilds the adapter from DataManager when the view is created, when a CHANGED event for this
 * project arrives, and on any product event received through the Otto subscriptions. The action
 * handlers only call DataManager or start a mail chooser and never call init themselves.
 */
package de.raldeza.ecatalog.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.activity.ArticleSelectedListener;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.ProjectProduct;
import de.raldeza.ecatalog.util.events.Method;
import de.raldeza.ecatalog.util.events.ProductChangedEvent;
import de.raldeza.ecatalog.util.events.ProjectChangedEvent;
import de.raldeza.ecatalog.view.DialogManager;

import java.util.List;

import timber.log.Timber;

public class ProjectFragment extends BaseFragment {
    /**
     * Argument keys; ARG_ID carries the project's id, which onCreate reads into mProjectId.
     */
    public static final String ARG_ID = "arg_parent_id";
    public static final String ARG_LEVEL = "arg_level";

    @Bind(R.id.txt_project_title)
    TextView mProjectTitle;
    @Bind(R.id.project_recycler_view)
    RecyclerView mRecyclerView;
    private String mProjectId;
    private int mLevel;
    private ProjectAdapter mAdapter;
    private ArticleSelectedListener mListener;

    /**
     * Only the project's id and the level are stored; the fragment loads the project itself, so it
     * shows what DataManager holds when the view is created.
     */
    public static ProjectFragment newInstance(Article project, int level) {
        ProjectFragment fragment = new ProjectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, project.getId());
        args.putInt(ARG_LEVEL, level);
        fragment.setArguments(args);
        return fragment;
    }

    public String getProjectId() {
        return mProjectId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is checked at attach time and rethrown with a message that names the host
            // context.
            mListener = (ArticleSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ArticleSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mProjectId stays null, and onProjectChanged calls equals on it.
        if (getArguments() != null) {
            mProjectId = getArguments().getString(ARG_ID);
            mLevel = getArguments().getInt(ARG_LEVEL);
            Timber.d("parents: %s level: %d", mProjectId, mLevel);
        }
        setContentView(R.layout.fragment_project);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached host.
        mListener = null;
    }

    // Rebuilds the adapter from the stored project while keeping the current selection
    private void init() {
        List<ProjectProduct> data = getDataManager().loadProductsOfProject(mProjectId);
        Article project = getDataManager().loadProject(mProjectId);
        // Stays -1 when no adapter exists yet; otherwise the old selection index is carried over,
        // so with row 2 selected a product event rebuilds the list and row 2 is still highlighted.
        int sel = -1;
        if (mAdapter != null) {
            sel = mAdapter.getSelectedIdx();
        }
        // A fresh adapter is built on every refresh, holding the products just loaded.
        mAdapter = new ProjectAdapter(getActivity(), mListener, project, data, mLevel);
        mAdapter.setSelectedIdx(sel);
        mRecyclerView.setAdapter(mAdapter);
        mProjectTitle.setText(project.getTitle());
    }

    @Subscribe
    public void onProjectChanged(ProjectChangedEvent event) {
        Timber.d("project changed %s", event);
        // Only CHANGED events for this same project reload; other methods and other projects are
        // ignored.
        if (mProjectId.equals(event.projectId) && event.method == Method.CHANGED) {
            init();
        }
    }

    @Subscribe
    public void onProductChanged(ProductChangedEvent event) {
        Timber.d("product changed %s", event);
        // Every product event reloads, whichever project it concerns.
        init();
    }

    @OnClick({R.id.img_rename_project})
    void renameProject() {
        Timber.d("rename project: %s", mProjectId);
        // Loaded only to put the current title into the dialog message.
        Article project = getDataManager().loadProject(mProjectId);
        getDialogManager().alertEnterText(string(R.string.rename_project),
                string(R.string.rename_project_message, project.getTitle()),
                true, false,
                string(R.string.project_name_empty_warning), new DialogManager.OnTextEnteredListener() {
                    @Override
                    public void onTextEntered(String text) {
                        // The entered name goes straight to DataManager; this callback does not
                        // touch the title view.
                        getDataManager().renameProject(mProjectId, text);
                    }
                });
    }

    @OnClick(R.id.img_delete_project)
    void deleteProject() {
        Timber.d("delete project: %s", mProjectId);
        Article project = getDataManager().loadProject(mProjectId);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(string(R.string.delete_project))
                .setMessage(string(R.string.delete_project_message, project.getTitle()))
                .setPositiveButton(R.string.project_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on the positive button; the cancel button has no listener and
                        // just closes the dialog.
                        getDataManager().deleteProject(mProjectId);
                        Timber.d("finished deleting post event");
                    }
                })
                .setNegativeButton(string(R.string.cancel), null)
                .create();
        alertDialog.show();
    }

    @OnClick(R.id.img_duplicate_project)
    void duplicateProject() {
        Timber.d("duplicate project: %s", mProjectId);
        getDialogManager().alertEnterText(string(R.string.duplicate_project),
                string(R.string.duplicate_project_message),
                true, false,
                string(R.string.project_name_empty_warning), new DialogManager.OnTextEnteredListener() {
                    @Override
                    public void onTextEntered(String text) {
                        // The source id and the new name are passed together; mProjectId is
                        // unchanged, so this fragment keeps showing the original project.
                        getDataManager().duplicateProject(mProjectId, text);
                    }
                });
    }

    @OnClick(R.id.img_send_project)
    void sendProject() {
        Timber.d("send project: %s", mProjectId);
        Article project = getDataManager().loadProject(mProjectId);
        List<ProjectProduct> products = getDataManager().loadProductsOfProject(mProjectId);

        StringBuilder buf = new StringBuilder();
        // Rows are numbered from 1: the first product gets i + 1 = 1 in the item_send_bom format,
        // followed by its number, title and amount.
        for (int i = 0; i < products.size(); i++) {
            ProjectProduct p = products.get(i);
            buf.append(string(R.string.item_send_bom, i + 1, p.getNumber(), p.getTitle(), p.getAmount()));
        }
        // The joined rows fill the send_bom template together with the project title, and
        // Html.fromHtml turns that markup into styled text for the mail body.
        String html = string(R.string.send_bom, project.getTitle(), buf);
        Timber.d(html);
        Spanned formatted = Html.fromHtml(html);
        Timber.d(formatted.toString());
        // A CSV of the same project is attached as the stream extra next to the text body.
        Uri csvUri = getDataManager().createCsv(mProjectId);
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("vnd.android.cursor.dir/email");
        // The recipient comes from a string resource, and EXTRA_EMAIL expects an array of
        // addresses.
        String to[] = {string(R.string.mail_address)};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_STREAM, csvUri);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, string(R.string.send_pom_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, formatted);
        // A chooser is shown so the user picks which app sends the mail, among apps matching the
        // type set above.
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }
}
