/*
 * Dialog fragment where onCreateView inflates the share layout and routes all three buttons to
 * this class's onClick. onStart then restyles the window into a full-width bottom bar with a
 * transparent background, which it can only do once the dialog window exists. onClick turns the
 * pressed button into a flag string for the listener and then dismisses the dialog. The only state
 * is the two fields passed to the constructor.
 */
package com.quadevel.jsedu.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quadevel.jsedu.R;

/**
 * Bottom dialog choosing where to share: a WeChat chat ("wx") or WeChat Moments ("wxTime").
 */
public class ShareFragment extends BaseDialogFragment implements View.OnClickListener {

    private Activity activity;
    /**
     * May be null; every click then only dismisses.
     */
    private OnShareListener onShareListener;

    public ShareFragment(Activity activity, OnShareListener onShareListener) {
        this.activity = activity;
        this.onShareListener = onShareListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the content is set, so this runs here, ahead
        // of the layout being attached.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflating with a null parent drops the layout root's own size params; the width is set
        // in onStart instead.
        View frView = inflater.inflate(R.layout.fragment_share, null);
        frView.findViewById(R.id.btnShareWx).setOnClickListener(this);
        frView.findViewById(R.id.btnShareWxTime).setOnClickListener(this);
        frView.findViewById(R.id.btnCancel).setOnClickListener(this);
        return frView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists only from onStart on, which is why the sizing happens here
        // and not in onCreateView.
        Window window = getDialog().getWindow();
        // A transparent window background lets the layout's own background and shape show through.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Width is the screen width in pixels, so the bar spans the whole bottom edge.
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnShareWx && onShareListener != null) {
            onShareListener.onShareClick("wx");
        } else if (id == R.id.btnShareWxTime && onShareListener != null) {
            onShareListener.onShareClick("wxTime");
        }
        // Every click dismisses, cancel included, but cancel sends no flag.
        dismiss();
    }

    /**
     * flag is "wx" for the chat button or "wxTime" for the other share button.
     */
    public interface OnShareListener {
        void onShareClick(String flag);
    }
}
