/*
 * Shows an editable grid of picture urls held in the public urlList. Each cell loads its picture
 * with rounded corners. The delete button removes that url and reports it to the listener first.
 * Tapping a picture opens ImageViewActivity with the whole list and the tapped index. Callers fill
 * the grid with addDatas and reset it with clearDatas.
 */
package com.quadevel.jsedu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.activity.ImageViewActivity;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.VHolder> {
    /**
     * Backing list that the click handlers read and change in place, and that goes to the viewer
     * whole.
     */
    public ArrayList<String> urlList = new ArrayList<>();
    private onItemClickListener onItemClickListener;
    private Context context;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ImageAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Clears without notifying, so an addDatas call right after refreshes all cells at once. On
     * its own, the cells on screen stay until the next notify.
     */
    public void clearDatas() {
        urlList.clear();
    }

    /**
     * A null or empty list is ignored and triggers no refresh. Otherwise its items are appended
     * and every cell is redrawn.
     */
    public void addDatas(List<String> list) {
        if (!CollectionUtils.isEmpty(list)) {
            urlList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView attaches the view and
        // the parent's layout params apply.
        return new VHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final VHolder holder, final int position) {
        ImageUtil.loadImgWithRoundCorner(urlList.get(position), holder.itemImg, context);
        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the bound position goes stale after earlier removals
                int currentPosition = holder.getAdapterPosition();
                // NO_POSITION means the holder no longer maps to an item; returning here avoids
                // indexing the list with -1.
                if (currentPosition == RecyclerView.NO_POSITION) return;
                if (onItemClickListener != null) {
                    // The url is read before removal so the listener receives the url being
                    // deleted.
                    onItemClickListener.onItemRemove(urlList.get(currentPosition));
                }
                urlList.remove(currentPosition);
                // Only this cell is removed from the view. Later cells shift down, and their
                // handlers pick up the new positions at click time.
                notifyItemRemoved(currentPosition);
            }
        });
        holder.itemImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resolved at click time for the same reason as in the delete handler.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) return;
                Intent intent = new Intent(context, ImageViewActivity.class);
                // The whole list goes along as an ArrayList extra with the tapped index; tapping
                // the third cell sends index 2.
                intent.putExtra("urls", urlList);
                intent.putExtra("index", currentPosition);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return urlList == null ? 0 : urlList.size();
    }

    /**
     * Holds the picture and its delete button, looked up once per inflated view.
     */
    static class VHolder extends RecyclerView.ViewHolder {
        ImageView itemImg = null;
        ImageView btnDel = null;//删除按钮

        public VHolder(View itemView) {
            super(itemView);
            itemImg = itemView.findViewById(R.id.itemImg);
            btnDel = itemView.findViewById(R.id.btnDel);
        }
    }

    /**
     * Called once per deletion with the removed url.
     */
    public interface onItemClickListener {
        public void onItemRemove(String url);
    }
}
