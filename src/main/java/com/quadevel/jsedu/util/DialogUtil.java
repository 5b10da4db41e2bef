/*
 * Shows a cancel/confirm AlertDialog and runs the listener only when the confirm button is
 * pressed.
 */
package com.quadevel.jsedu.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.quadevel.jsedu.R;

/**
 * The confirmation dialog used before deleting or finishing something.
 */
public class DialogUtil {

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    public static void showDialog(Context context, OnConfirmClickListener listener) {
        // The message is the app's delete-confirmation string.
        showDialog(context, context.getString(R.string.dialog_confirm_delete), listener);
    }

    public static void showDialog(Context context, String message, OnConfirmClickListener listener) {
        // Cancel has no listener, so it only closes the dialog. The dialog is shown at once, so
        // the context must be able to host a window, such as an Activity.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> listener.onConfirm())
                .show();
    }
}
