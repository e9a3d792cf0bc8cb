/*
 * The MaterialDialog that show() returns and hands to the callbacks is an empty holder with no
 * dialog behind it, unlike the library's, which is itself a Dialog that can be dismissed.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for material-dialogs (the served 0.9.6.0 needs the pre-AndroidX support library, which
 * no registry serves): the Builder members the app uses, over Android's AlertDialog.
 */
public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private MaterialDialog() {
    }

    public static class Builder {
        private final AlertDialog.Builder builder;
        private SingleButtonCallback onPositive, onNegative;
        private MaterialDialog result;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder title(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder content(CharSequence content) {
            builder.setMessage(content);
            return this;
        }

        public Builder positiveText(CharSequence text) {
            builder.setPositiveButton(text, (d, w) -> click(onPositive, DialogAction.POSITIVE));
            return this;
        }

        public Builder negativeText(CharSequence text) {
            builder.setNegativeButton(text, (d, w) -> click(onNegative, DialogAction.NEGATIVE));
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            builder.setOnCancelListener(listener);
            return this;
        }

        public MaterialDialog show() {
            result = new MaterialDialog();
            builder.show();
            return result;
        }

        private void click(SingleButtonCallback callback, DialogAction which) {
            if (callback != null) callback.onClick(result, which);
        }
    }
}
