/*
 * Base for the app's dialog fragments that keeps the attached Context in mContext for subclasses.
 */
package com.quadevel.jsedu.fragment.dialog;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment  {

    protected Context mContext;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
}
