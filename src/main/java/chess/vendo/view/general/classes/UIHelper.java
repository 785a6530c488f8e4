/*
 * Wraps one activity's wait and error dialogs so any thread can ask for them. Every method posts
 * its work with runOnUiThread, which runs it at once when already on the UI thread. loadingDialog
 * is the single shared progress dialog, and each showLoadingDialog overwrites that reference.
 */
package chess.vendo.view.general.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * A screen's wait and error dialogs, which can be asked for from a background thread
 * (FormatRefresher uses them while it reads the printer's formats).
 */
public class UIHelper {

    private final Activity activity;
    private ProgressDialog loadingDialog;

    public UIHelper(Activity activity) {
        this.activity = activity;
    }

    public void showLoadingDialog(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Indeterminate and not cancelable, so only dismissLoadingDialog closes it.
                loadingDialog = ProgressDialog.show(activity, "", message, true, false);
            }
        });
    }

    public void dismissLoadingDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null and isShowing checks make a dismiss before any show, or a second
                // dismiss, do nothing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void showErrorDialogOnGuiThread(final String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage(errorMessage)
                        .setTitle("Error")
                        .setPositiveButton("OK", null)
                        .show();
            }
        });
    }
}
