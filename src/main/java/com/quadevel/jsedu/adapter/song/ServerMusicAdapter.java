/*
 * Binds CircleAudio entries to list rows. Each row shows the trimmed file name and its duration
 * prefixed with "时长:". A marker appears only when the item has a phone, and a drag icon only when
 * dragging is enabled and a phone is present.
 */
package com.quadevel.jsedu.adapter.song;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.pojo.CircleAudio;
import com.quadevel.jsedu.util.DateUtils;
import com.quadevel.jsedu.util.StringUtils;

import java.util.List;

public class ServerMusicAdapter extends BaseQuickAdapter<CircleAudio, BaseViewHolder> {
    private Context mContext;
    boolean longPressDragAble;

    /**
     * Rebinds every row so drag icons appear or vanish straight away.
     */
    public void setLongPressDragAble(boolean longPressDragAble) {
        this.longPressDragAble = longPressDragAble;
        notifyDataSetChanged();
    }

    public ServerMusicAdapter(int layoutResId, List<CircleAudio> data, boolean longPressDragAble, Context context) {
        super(layoutResId, data);
        mContext = context;
        this.longPressDragAble = longPressDragAble;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, CircleAudio item) {
        // duration is a string parsed as an int, so a null or non-numeric value throws
        // NumberFormatException; fileName must be non-null for trim.
        String durationText = DateUtils.formatTime(Integer.parseInt(item.duration));
        holder.setText(R.id.tv_song_name, item.fileName.trim())
                .setText(R.id.tv_duration_time,"时长:"+durationText);
        holder.setVisible(R.id.myAudioTv, !StringUtils.isEmpty(item.phone));
        // For example, with dragging on, an item with a phone shows the icon and one without a
        // phone does not; with dragging off, no item shows it.
        holder.setVisible(R.id.icDrag,this.longPressDragAble&&!StringUtils.isEmpty(item.phone));

    }
}
