/*
 * Binds each Song to a list row, showing the trimmed song name, "singer - album" and the duration
 * formatted by DateUtils.formatTime.
 */
package com.quadevel.jsedu.adapter.song;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.bean.song.Song;
import com.quadevel.jsedu.util.DateUtils;

import java.util.List;

public class MusicListAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {
    private Context mContext;

    public MusicListAdapter(int layoutResId, List<Song> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, Song item) {
        String durationText = DateUtils.formatTime(item.duration);
        // item.song is trimmed, so it must be non-null; a null singer or album shows as "null",
        // following Java string concatenation.
        holder.setText(R.id.tv_song_name, item.song.trim())
                .setText(R.id.tv_singer, item.singer + " - " + item.album)
                .setText(R.id.tv_duration_time, durationText);
    }
}
