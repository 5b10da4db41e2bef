/*
 * Shows audio clips as tiles, with one tile marked as selected according to selectUrl. For each
 * row, convert decides the mark, shortens the file name for the label and picks one of three
 * backgrounds from bgType. Tapping a background stores that clip's url and redraws every row, so
 * the mark moves to the tapped clip.
 */
package com.quadevel.jsedu.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.pojo.CircleAudio;
import com.quadevel.jsedu.util.StringUtils;

import java.util.List;

public class CircleAudioAdapter extends BaseQuickAdapter<CircleAudio, BaseViewHolder> implements LoadMoreModule {

    private Context context;
    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(CircleAudioAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The chosen clip's fileUrl, public so callers can read or preset the choice. While it is
     * empty, the first row counts as selected.
     */
    public String selectUrl;

    public CircleAudioAdapter(int layoutResId) {
        super(layoutResId);
    }

    public CircleAudioAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    public CircleAudioAdapter(int layoutResId, List<CircleAudio> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleAudio item) {
        int position = getItemPosition(item);
        // Example: with selectUrl empty, only position 0 is marked. Once a url is set, any row
        // whose fileUrl equals it is marked, so duplicate urls are all marked.
        boolean isSelected = (StringUtils.isEmpty(selectUrl) && position == 0)
                || item.fileUrl.equals(selectUrl);
        helper.setVisible(R.id.iconSelected, isSelected);

        String text = item.fileName == null ? "" : item.fileName;
        // The extension is cut at the last dot, then anything over three characters becomes three
        // plus "..". Example: "lesson.mp3" becomes "lesson", then "les..", while "a.b.mp3" becomes
        // "a.b" and stays as it is.
        if (text.contains(".")) {
            text = text.substring(0, text.lastIndexOf("."));
        }
        text = text.length() > 3 ? text.substring(0, 3) + ".." : text;
        helper.setText(R.id.audioNameTv, text);
        // A null or unknown bgType falls through to the last background.
        if ("blue".equals(item.bgType)) {
            helper.setImageResource(R.id.bgItemImg, R.mipmap.bg_audio_blue);
        } else if ("yellow".equals(item.bgType)) {
            helper.setImageResource(R.id.bgItemImg, R.mipmap.bg_audio_yellow);
        } else {
            helper.setImageResource(R.id.bgItemImg, R.mipmap.bg_audio_green);
        }

        helper.getView(R.id.bgItemImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUrl = item.fileUrl;
                // A full refresh is needed because the row that was marked before must also redraw
                // without its mark.
                notifyDataSetChanged();
            }
        });
    }

    public interface onItemClickListener {
        void onItemRemove(CircleAudio audio);
    }
}
