/*
 * Creates and tracks the app's common dialogs on one Context: indeterminate and percentage
 * progress dialogs, OK and yes/no alerts, a single-choice picker and a text-entry prompt. Each
 * dialog kind has its own field, and every show method first dismisses whatever that field holds,
 * so a new progress dialog, picker or alert replaces the previous one of its kind. The plain
 * alert, the yes/no alert and the text prompt share one field, so showing any of them closes the
 * others. Strings given as resource ids are resolved through LocalizationManager, and dismiss
 * closes all three kinds at once.
 */
package de.raldeza.ecatalog.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.util.LocalizationManager;

import timber.log.Timber;

/**
 * Class to wrap common dialogs.
 */
public class DialogManager {

    /**
     * Receives the index, within the items array passed to pickSingleItem, of the choice confirmed
     * with OK.
     */
    public interface OnSelectItemListener {

        void onSelectItem(int position);
    }

    /**
     * Invoked only after the input passes the allowEmpty check in alertEnterText.
     */
    public interface OnTextEnteredListener {

        /**
         * Called when text input was finished
         *
         * @param text the text that the user entered
         */
        void onTextEntered(String text);
    }

    /**
     * Context against which every dialog, toast and system service lookup is made.
     */
    private Context mContext;
    private Resources mResources;
    /**
     * Last progress dialog shown; kept so that a new one can replace it and setProgress can reach
     * it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Dialog from pickSingleItem; its OK handler reads and dismisses this field.
     */
    private AlertDialog mPickSingleDialog;
    /**
     * Shared by alert, alertChoice and alertEnterText, so showing any one of them closes the
     * others.
     */
    private AlertDialog mAlertDialog;
    private LocalizationManager mLocalManager;

    public DialogManager(Context context) {
        mContext = context;
        // String resources are looked up through this singleton, not through mContext's resources.
        mLocalManager = LocalizationManager.getInstance();
    }

    /**
     * Each helper checks for null, so this works even when no dialog was ever shown.
     */
    public void dismiss() {
        dismissProgress();
        dismissPickSingle();
        dismissAlert();
    }

    /**
     * Shows a spinner-style dialog, because indeterminate is passed as true; the listener is
     * called when the dialog is cancelled.
     */
    public void showIntermediateProgress(
            String title, String message, boolean cancelable, DialogInterface.OnCancelListener listener
    ) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = ProgressDialog.show(mContext, title, message, true, cancelable, listener);
    }

    public void showIntermediateProgress(String title, String message, boolean cancelable) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        Timber.d("show indeterminate progress dialog");
        mProgressDialog = ProgressDialog.show(mContext, title, message, true, cancelable);
    }

    /**
     * Resolves both resource ids to strings and delegates to the string overload, which has no
     * cancel listener.
     */
    public void showIntermediateProgress(
            @StringRes int titleId, @StringRes int messageId, boolean cancelable
    ) {
        showIntermediateProgress(
                mLocalManager.string(titleId), mLocalManager.string(messageId), cancelable
        );
    }

    /**
     * Shows a progress dialog
     *
     * @param title      title of the dialog shall not be null
     * @param message    message of the dialog maybe null to hide message
     * @param cancelable whether the dialog is cancelable or not
     */
    public void showProgress(String title, String message, boolean cancelable) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        Timber.d("show progress dialog");
        // The dialog is built by hand instead of through ProgressDialog.show so that its style is
        // set before showing: determinate, horizontal bar and a maximum of 100, so setProgress
        // values read as percentages.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(message);
        // A null number format hides the current/max counter, which leaves only the percentage
        // text.
        mProgressDialog.setProgressNumberFormat(null);

        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    public void showProgress(@StringRes int titleRes, @StringRes int messageRes, boolean cancelable) {
        showProgress(mLocalManager.string(titleRes), mLocalManager.string(messageRes), cancelable);
    }

    /**
     * Sets the progress percentage. Only works if the progress dialog is not of type indeterminate
     *
     * @param progress 0-100
     */
    public void setProgress(int progress) {
        // Does nothing when no dialog exists or the current one came from
        // showIntermediateProgress, which is indeterminate. For example, after showProgress,
        // setProgress(40) fills 40 of the 100 bar units.
        if (mProgressDialog != null && !mProgressDialog.isIndeterminate()) {
            Timber.v("update progress to %d", progress);
            mProgressDialog.setProgress(progress);
        }
    }

    public void dismissProgress() {
        Timber.d("dismiss progress dialog");
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shorthand for an OK-only alert that has no click listener and can be cancelled.
     */
    public void alert(@StringRes int titleRes, @StringRes int messageResId) {
        alert(titleRes, messageResId, null);
    }

    public void alert(@StringRes int titleRes, @StringRes int messageResId,
                      DialogInterface.OnClickListener listener) {
        alert(titleRes, messageResId, listener, true);
    }

    /**
     * Resolves both resource ids, then defers to the CharSequence overload that builds the dialog.
     */
    public void alert(@StringRes int titleRes, @StringRes int messageResId,
                      DialogInterface.OnClickListener listener, boolean cancelable) {
        String title = mLocalManager.string(titleRes);
        String message = mLocalManager.string(messageResId);

        alert(title, message, listener, cancelable);
    }

    public void alert(CharSequence title, CharSequence message) {
        alert(title, message, null);
    }

    public void alert(CharSequence title, CharSequence message,
                      DialogInterface.OnClickListener listener) {
        alert(title, message, listener, true);
    }

    /**
     * All alert overloads end here, with a null listener (OK simply closes the dialog) and
     * cancelable true as the defaults. Any alert or prompt already held in mAlertDialog is closed
     * first.
     */
    public void alert(CharSequence title, CharSequence message,
                      DialogInterface.OnClickListener listener, boolean cancelable) {
        dismissAlert();

        mAlertDialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(mLocalManager.string(R.string.ok), listener)
                .setCancelable(cancelable)
                .create();

        mAlertDialog.show();
    }

    public void alertChoice(@StringRes int titleRes, @StringRes int messageRes,
                            DialogInterface.OnClickListener listener, boolean cancelable) {
        String title = mLocalManager.string(titleRes);
        String message = mLocalManager.string(messageRes);

        alertChoice(title, message, listener, cancelable);
    }

    /**
     * Yes runs the listener, while No has no listener and only closes the dialog, so callers learn
     * only of a confirmation.
     */
    public void alertChoice(String title, String message, DialogInterface.OnClickListener listener,
                            boolean cancelable) {
        dismissAlert();
        mAlertDialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(mLocalManager.string(R.string.yes), listener)
                .setNegativeButton(mLocalManager.string(R.string.no), null)
                .setCancelable(cancelable)
                .create();

        mAlertDialog.show();
    }

    public void dismissAlert() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Shows a single-choice list with nothing preselected. When no choice exists, OK either closes
     * the dialog without calling the listener (if allowNothing is set) or shows
     * nothingSelectedMessage as a toast and keeps the dialog open. A Cancel button is added only
     * when cancelable.
     */
    public void pickSingleItem(CharSequence[] items, String title, boolean cancelable, final boolean allowNothing, final String nothingSelectedMessage, OnSelectItemListener listener) {
        // One-element array, so the anonymous click listeners can update the choice; -1 means
        // nothing has been picked yet.
        final int[] selectedItem = new int[]{-1};
        if (mPickSingleDialog != null) {
            mPickSingleDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedItem[0] = which;
                    }
                })
                .setPositiveButton(mLocalManager.string(R.string.ok), null)
                .setCancelable(cancelable);

        if (cancelable) {
            builder.setNegativeButton(mLocalManager.string(R.string.cancel), null);
        }

        mPickSingleDialog = builder.create();

        // getButton returns the button only after show, so the OK handler is installed afterwards.
        // A click listener set directly on the button replaces the dialog's own handler, which
        // would otherwise close the dialog on every press and rule out the checks below.
        mPickSingleDialog.show();

        final OnSelectItemListener finalListener = listener;
        mPickSingleDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new
        		                                                                    View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                // For example, with items {A, B}, tapping B sets selectedItem[0] to 1 and OK
                // reports 1; pressing OK without tapping leaves -1.
                if (selectedItem[0] == -1) {
                               if (allowNothing) {
                                   mPickSingleDialog.dismiss();
                               } else {
                	Toast.makeText(mContext, nothingSelectedMessage, Toast.LENGTH_SHORT).show();
                }
                } else {
                    Timber.d("selected item: %s", selectedItem[0]);
                    // The listener runs before the dialog is dismissed, while it is still showing.
                    finalListener.onSelectItem(selectedItem[0]);
                    mPickSingleDialog.dismiss();
                }
            }
        });
    }

    public void dismissPickSingle() {
        if (mPickSingleDialog != null) {
            mPickSingleDialog.dismiss();
        }
    }

    /**
     * Displays an alert dialog with an edit field inside.
     *
     * @param title          the title of the dialog
     * @param message        a message to display above the edit field
     * @param cancelable     whether the dialog is cancelable or not
     * @param allowEmpty     whether to allow an empty text or not
     * @param emptyWarning   a message to display if the user does not enter text
     * @param listener       listener to notify when the user entered text
     */
    public void alertEnterText(
    		String title, String message, boolean cancelable, final boolean allowEmpty, final String emptyWarning
            , final OnTextEnteredListener listener
    ) {
        // Replaces any alert, yes/no alert or earlier prompt held in the shared field.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // A throwaway LinearLayout parent lets the layout's root layout parameters be resolved,
        // while attachToRoot false keeps the view unattached so that setView can host it.
        final View root = inflater.inflate(R.layout.dialog_enter_text, new
                LinearLayout(mContext), false);
        final EditText text = ButterKnife.findById(root, R.id.dialog_text);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title)
                .setPositiveButton(mLocalManager.string(R.string.ok), null)
                .setView(root)
                .setCancelable(cancelable);

        if (cancelable) {
            builder.setNegativeButton(mLocalManager.string(R.string.cancel), null);
        }

        // The message is optional; when it is null, no message area is set.
        if (message != null) {
            builder.setMessage(message);
        }

        mAlertDialog = builder.create();
        mAlertDialog.show();

        final OnTextEnteredListener finalListener = listener;
        // As in pickSingleItem, the OK handler is replaced after show, so an invalid entry keeps
        // the dialog open.
        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new
        		                                                                   View
                .OnClickListener
                () {

            @Override
            public void onClick(View v) {
                // Emptiness is checked on the trimmed text, but the listener gets the untrimmed
                // input. For example, with allowEmpty false, "   " is rejected, while " ab " is
                // delivered as " ab ".
                if (!allowEmpty && text.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mContext, emptyWarning, Toast.LENGTH_SHORT).show();
                } else {
                    finalListener.onTextEntered(text.getText().toString());
                    // The soft keyboard is hidden through the EditText's window token before the
                    // dialog is dismissed.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                    mAlertDialog.dismiss();
                }
            }
        });
    }

}
