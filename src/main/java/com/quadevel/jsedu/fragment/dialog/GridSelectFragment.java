/*
 * Shows a centred dialog with a three-column grid of options from OptionSelectAdapter. Tapping an
 * option reports it, together with the courseId given at construction, to the caller's listener
 * and then closes the dialog. Both the options and the listener come only from the three-argument
 * constructor.
 */
package com.quadevel.jsedu.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.OptionSelectAdapter;
import com.quadevel.jsedu.transform.ItemDividerDecoration;

import java.text.SimpleDateFormat;
import java.util.List;

public class GridSelectFragment extends BaseDialogFragment implements View.OnClickListener {

    View frView;

    private RecyclerView recyclerView;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private OnItemClickListener onItemClickListener;
    private OptionSelectAdapter optionSelectAdapter;
    private List<OptionSelectAdapter.OptionKey> dataList;
    private String courseId;

    /**
     * Used when the system re-creates the dialog: the options and the listener are gone then, so
     * onCreate closes it.
     */
    public GridSelectFragment() {
    }

    public GridSelectFragment(List<OptionSelectAdapter.OptionKey> dataList, String courseId, OnItemClickListener onItemClickListener) {
        this.dataList = dataList;
        this.onItemClickListener = onItemClickListener;
        this.courseId = courseId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dismissing in onCreate stops the dialog from showing an empty grid with no one to report
        // to.
        if (dataList == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.fragment_option_select, null);

        // 控件初始化
        findViews(frView);

        initRecyclerView();

        return frView;
    }

    private void initRecyclerView() {
        // Three options per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the constructor's list directly, each item drawn with the square
        // item layout.
        optionSelectAdapter = new OptionSelectAdapter(R.layout.item_table_square, dataList);
        recyclerView.setAdapter(optionSelectAdapter);
        recyclerView.addItemDecoration(new ItemDividerDecoration(2, mContext.getResources().getColor(R.color.color_divider), 1));

        optionSelectAdapter.setOnItemClickListener(new OptionSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OptionSelectAdapter.OptionKey option) {
                // The listener may be null; the dialog still closes after a tap.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(option, courseId);
                }
                dismiss();
            }
        });
    }

    private void findViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.drawable.bg_white_round);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width is 80% of the screen, e.g. 864 px on a 1080 px display; height follows the grid's
        // content.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Receives the chosen option and the courseId this dialog was opened with.
     */
    public interface OnItemClickListener {
        void onItemClick(OptionSelectAdapter.OptionKey option, String courseId);
    }

}
