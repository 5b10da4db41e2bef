/*
 * Small centered dialog that asks for one line of text. It shows a title, defaulting to "提示", and
 * a subtitle, pre-fills an optional default, focuses the input and raises the keyboard. On confirm
 * it hands the trimmed text together with its type to a ContentEditListener, so one listener can
 * tell several edits apart. The listener is the one set by the caller, or else the host context
 * when that implements the interface.
 */
package com.quadevel.jsedu.fragment.dialog;

import android.app.Dialog;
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
import com.quadevel.jsedu.util.StringUtils;

/**
 * Keeps its type and texts in the saved state, so the system can re-create it after rotation or
 * process death; a listener set by the caller is not kept, the host's is taken again.
 */
public class ContentEditFragment extends BaseDialogFragment implements View.OnClickListener {


    /**
     * frView 视图根节点
     */
    View frView;

    /**
     * type 编辑类型
     * title 弹框的标题
     * subTitle 弹框的副标题
     * defContent 输入框默认内容
     */
    private String type;
    /**
     * Read once by findViews when the view is built; changing them later does not update the shown
     * dialog.
     */
    public String title, subTitle, defContent;
    TextView nameEt;

    /*系统重建时使用，type等由onCreate从保存的状态中恢复*/
    public ContentEditFragment() {
    }

    /*实例化该对象时必须传递type*/
    public ContentEditFragment(String type, String title, String subTitle) {
        this(type, title, subTitle, null);
    }

    public ContentEditFragment(String type, String title, String subTitle, String defContent) {
        this.type = type;
        this.title = title;
        this.subTitle = subTitle;
        this.defContent = defContent;
    }

    /**
     * Stays null when neither a setter call nor the host supplies one; confirm then only closes
     * the dialog.
     */
    private ContentEditListener contentEditListener;

    public void setContentEditListener(ContentEditListener listener) {
        this.contentEditListener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state exists only on re-creation; the array is read back in the order
        // onSaveInstanceState writes it: type, title, subTitle, defContent.
        if (savedInstanceState != null) {
            String[] texts = savedInstanceState.getStringArray("content_edit");
            type = texts[0];
            title = texts[1];
            subTitle = texts[2];
            defContent = texts[3];
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("content_edit", new String[]{type, title, subTitle, defContent});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.fragment_content_edit, null);
        findViews(frView);

        nameEt.requestFocus();  //获取焦点，唤起输入法
        // The 300 ms delay lets the dialog window come up before the keyboard is requested for the
        // input.
        nameEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImmUtil.showImm(nameEt, mContext);
            }
        }, 300);
        return frView;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Full screen width, centered, with a transparent background so the layout's own shape
        // shows.
        params.width = getResources().getDisplayMetrics().widthPixels * 1;   //定义宽为屏幕的百分比
        window.setAttributes(params);
    }


    private void findViews(View view) {
        nameEt = view.findViewById(R.id.nameEt);
        view.findViewById(R.id.btnConfirm).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);



        TextView titleTv = view.findViewById(R.id.titleTv);
        // Null or empty title falls back to "提示" and an empty subtitle becomes blank; the default
        // content is set only when non-empty.
        titleTv.setText(StringUtils.isEmpty(title) ? "提示" : title);
        TextView subTitleTv = view.findViewById(R.id.subTitleTv);
        subTitleTv.setText(StringUtils.isEmpty(subTitle) ? "" : subTitle);
        if (!StringUtils.isEmpty(defContent)) {
            nameEt.setText(defContent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnConfirm:
                // Trimmed before delivery, e.g. "  Tom " becomes "Tom" and whitespace-only input
                // becomes an empty string.
                String value = nameEt.getText().toString().trim();
                if (contentEditListener != null) {
                    contentEditListener.onEditSave(type, value);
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
        try {
            // A listener set before showing is kept; otherwise the host is tried, and a host that
            // does not implement the interface leaves it null.
            if (contentEditListener == null) {
                contentEditListener = (ContentEditListener) context;
            }
        } catch (ClassCastException e) {
        }
    }


    public interface ContentEditListener {
        void onEditSave(String type, String value);
    }
}
