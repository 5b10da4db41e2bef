/*
 * Shows a non-cancelable loading dialog with a message. Callers keep the Dialog that is returned
 * and pass it back, both to change the message and to closeDialog.
 */
package com.quadevel.jsedu.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadevel.jsedu.R;

/**
 * The loading dialog shown while a request runs.
 */
public class LoadDialogUtils {

    /** Shows the dialog, reusing the one given when there is one. */
    public static Dialog showLoadingDialog(Dialog dialog, Context context, String message) {
        // A new dialog is built from dialog_loading in the LoadingDialog style;
        // setCancelable(false) stops the back key from closing it.
        if (dialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            dialog = new Dialog(context, R.style.LoadingDialog);
            dialog.setCancelable(false);
            dialog.setContentView(view);
        }
        // A dialog passed in must contain a loadingText view; otherwise findViewById returns null
        // and setText throws.
        TextView messageTv = dialog.findViewById(R.id.loadingText);
        messageTv.setText(message);
        // The dialog is shown only when it is hidden, so repeated calls just update the text.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        // Null-safe, and it does nothing for a dialog that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
