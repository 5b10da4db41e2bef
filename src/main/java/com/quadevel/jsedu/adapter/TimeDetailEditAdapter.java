/*
 * Binds each TimeDetail's start time, end time and content. Taps on each of the three fields go to
 * their own listener method, and long presses on any field or on the row go to onLongClick.
 * Handlers are rebuilt on every bind and capture that bind's item; the listener field is read when
 * clicked, so a listener set after binding still receives the events.
 */
package com.quadevel.jsedu.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.pojo.TimeDetail;

import java.util.List;

/**
 * Editable time slot of a time model; each field reports its own tap so the host can open the
 * matching editor.
 */
public class TimeDetailEditAdapter extends BaseQuickAdapter<TimeDetail, BaseViewHolder> {

    /**
     * Optional; with none set, taps do nothing and long presses are still consumed.
     */
    private OnItemBtnClickListener onItemBtnClickListener;

    public void setOnItemBtnClickListener(OnItemBtnClickListener onItemBtnClickListener) {
        this.onItemBtnClickListener = onItemBtnClickListener;
    }


    public TimeDetailEditAdapter(int layoutResId, List<TimeDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeDetail item) {
        // Values are shown as they are, with no formatting; a null field shows blank.
        helper.setText(R.id.startTimeTv, item.startTime)
                .setText(R.id.endTimeTv, item.endTime)
                .setText(R.id.contentTv, item.content);


        helper.getView(R.id.startTimeTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemBtnClickListener != null) {
                    onItemBtnClickListener.onStartTimeClick(item);
                }
            }
        });

        helper.getView(R.id.endTimeTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemBtnClickListener != null) {
                    onItemBtnClickListener.onEndTimeClick(item);
                }
            }
        });

        helper.getView(R.id.contentTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemBtnClickListener != null) {
                    onItemBtnClickListener.onContentClick(item);
                }
            }
        });

        // Once the fields have click listeners they take the touches landing on them, so this one
        // handler is set on them as well as on the row; otherwise a long press on a field would
        // not reach onLongClick.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemBtnClickListener != null) {
                    onItemBtnClickListener.onLongClick(item);
                }
                // Returning true consumes the long press, so the field's tap handler does not also
                // fire.
                return true;
            }
        };

        helper.getView(R.id.startTimeTv).setOnLongClickListener(longClickListener);
        helper.getView(R.id.endTimeTv).setOnLongClickListener(longClickListener);
        helper.getView(R.id.contentTv).setOnLongClickListener(longClickListener);
        helper.itemView.setOnLongClickListener(longClickListener);
    }

    public interface OnItemBtnClickListener {
        void onStartTimeClick(TimeDetail item);

        void onEndTimeClick(TimeDetail item);

        void onContentClick(TimeDetail item);

        void onLongClick(TimeDetail item);
    }
}
