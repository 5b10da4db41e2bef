/*
 * Dialog built on the privacy layout and style that back presses and outside taps cannot cancel.
 */
package com.quadevel.jsedu.dialog;

import android.app.Dialog;
import android.content.Context;

import com.quadevel.jsedu.R;

/**
 * The privacy consent shown at the first start.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context, R.style.PrivacyDialog);
        setContentView(R.layout.dialog_privacy);
        // With both flags off, the dialog closes only through an explicit dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
