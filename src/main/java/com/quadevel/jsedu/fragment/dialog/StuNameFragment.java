/*
 * Shows a dialog for editing a student's name, prefilled with the value given to the constructor,
 * and opens the soft keyboard on the name field. Confirm trims the text and passes it to the host
 * activity through StudentEditListener, then closes; cancel just closes. The listener is taken
 * from the Context the fragment is attached to.
 */
package com.quadevel.jsedu.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.util.ImmUtil;

// 学生姓名编辑
public class StuNameFragment extends BaseDialogFragment implements View.OnClickListener {

    TextView nameEt;
    View frView;
    /**
     * Empty by default, so the no-argument constructor leaves the field as the layout or restored
     * state has it.
     */
    private String defValue = "";
    private StudentEditListener studentEditListener;

    /**
     * Used when the system re-creates the dialog; the name field restores its own text.
     */
    public StuNameFragment() {
    }

    public StuNameFragment(String defValue) {
        this.defValue = defValue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.fragment_stu_name, null);

        // 控件初始化
        findViews(frView);

        nameEt.requestFocus();

        // The 300 ms delay gives the dialog window time to take focus before the keyboard is
        // requested.
        nameEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 弹出软键盘
                ImmUtil.showImm(nameEt, mContext);
            }
        }, 300);

        return frView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Window animations come from the bottomDialog style, and the dialog spans the full screen
        // width.
        window.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
    }

    private void findViews(View view) {
        nameEt = view.findViewById(R.id.nameEt);

        view.findViewById(R.id.btnConfirm).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);

        // A null defValue leaves the field as is instead of setting null text.
        if (this.defValue != null) {
            this.nameEt.setText(this.defValue);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                // The name is trimmed, and an empty name is still passed on; the listener decides
                // what to do with it.
                String name = nameEt.getText().toString().trim();

                if (studentEditListener != null) {
                    studentEditListener.onEditSave(name);
                }

                dismiss();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement StudentEditListener leaves the listener null, so confirm
        // only closes the dialog.
        try {
            studentEditListener = (StudentEditListener) context;
        } catch (ClassCastException e) {

        }
    }

    /**
     * The host activity implements this to receive the confirmed, trimmed name.
     */
    public interface StudentEditListener {
        void onEditSave(String name);
    }
}
