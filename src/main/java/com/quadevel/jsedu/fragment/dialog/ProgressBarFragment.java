/*
 * Shows a centred dialog holding an IconProgress bar that the caller updates from outside.
 * setProgress only takes effect once onCreateView has found the view. Until then it returns false,
 * so the caller can tell that the value was dropped.
 */
package com.quadevel.jsedu.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.widgets.IconProgress;

public class ProgressBarFragment extends BaseDialogFragment {

    private IconProgress iconProgress;
    private String courseId;

    View frView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.fragment_progress_bar, null);

        // 控件初始化
        findViews(frView);

        return frView;
    }

    private void findViews(View view) {
        iconProgress = view.findViewById(R.id.iconProgress);
        // Posting resets the bar to 0 after it has been laid out.
        iconProgress.post(() -> iconProgress.setProgress(0));
    }

    /**
     * Returns true when the value was applied, false before the view exists.
     */
    public boolean setProgress(float progress) {
        if (iconProgress != null) {
            iconProgress.setProgress(progress);
        }
        return iconProgress != null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.drawable.bg_white_round);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The dialog is 80% of the screen wide and as tall as its content.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

}
