package app.analytics;

import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.profittrading.forhuobi.R;

/** Static message, confirmation and two-button dialogs built with material-dialogs. */
public class DialogUtils {

    /** A message with one OK button that only closes the dialog. */
    public static void showMessage(Context context, String title, String message, boolean cancelable) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(context.getString(R.string.ok))
                .cancelable(cancelable)
                .show();
    }

    /** A message with one OK button that runs the callback (which may be null). */
    public static void showDialog(Context context, String title, String message,
                                  MaterialDialog.SingleButtonCallback callback) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(context.getString(R.string.ok))
                .onPositive(callback)
                .show();
    }

    /** As above; cancelling the dialog (back key, touch outside) runs the cancel listener. */
    public static void showDialog(Context context, String title, String message,
                                  MaterialDialog.SingleButtonCallback callback,
                                  DialogInterface.OnCancelListener cancelListener) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(context.getString(R.string.ok))
                .onPositive(callback)
                .cancelListener(cancelListener)
                .show();
    }

    /** OK and Cancel; the callback runs on OK only. */
    public static void showConfirmDialog(Context context, String title, String message,
                                         MaterialDialog.SingleButtonCallback callback) {
        showConfirmDialog(context, title, message, callback, null);
    }

    /** OK and Cancel, each with its own callback. */
    public static void showConfirmDialog(Context context, String title, String message,
                                         MaterialDialog.SingleButtonCallback onPositive,
                                         MaterialDialog.SingleButtonCallback onNegative) {
        showTwoButtonDialog(context, title, message, context.getString(R.string.ok),
                context.getString(R.string.cancel), onPositive, onNegative);
    }

    /** Two buttons with the caller's texts and callbacks. */
    public static void showTwoButtonDialog(Context context, String title, String message,
                                           String positiveText, String negativeText,
                                           MaterialDialog.SingleButtonCallback onPositive,
                                           MaterialDialog.SingleButtonCallback onNegative) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .onPositive(onPositive)
                .onNegative(onNegative)
                .show();
    }

    /** A premium feature is not enabled: OK (the callback, which leads on) or Cancel. */
    public static void showPremiumDialog(Context context, String title, String message,
                                         MaterialDialog.SingleButtonCallback callback) {
        showConfirmDialog(context, title, message, callback);
    }
}
