/*
 * Supplies the pages of a ViewPager2, each hosting a FaultListView. The page count comes from the
 * size of the colors list, four entries, and on every bind the page's FaultListView sets up its
 * recycler with this adapter's Context and then refreshes its own adapter.
 */
package com.quadevel.jsedu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.widgets.FaultListView;

import java.util.ArrayList;
import java.util.List;

public class ViewPager2Adapter extends RecyclerView.Adapter<ViewPager2Adapter.ViewPagerViewHolder> {
    Context mContext;

    String[] contents = new String[]{"数学","语文","地理"};
    /**
     * Only the size of this list is read, which fixes the pager at four pages.
     */
    private List<Integer> colors;
    public ViewPager2Adapter(Context mContext) {
        colors = new ArrayList<>();
        colors.add(android.R.color.black);
        colors.add(android.R.color.holo_purple);
        colors.add(android.R.color.holo_blue_dark);
        colors.add(android.R.color.holo_green_light);
        this.mContext = mContext;
    }

    @Override
    public ViewPagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewPagerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_fault, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewPagerViewHolder holder, int position) {
        // Runs on every bind, including rebinds of recycled pages.
        holder.fault_list_view.initRecyclerView(mContext);
        // adapter belongs to the FaultListView and is expected to exist after initRecyclerView.
        holder.fault_list_view.adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    class ViewPagerViewHolder extends RecyclerView.ViewHolder {
        public ViewPagerViewHolder(View itemView) {
            super(itemView);
            fault_list_view = itemView.findViewById(R.id.fault_list_view);
        }

        FaultListView fault_list_view;

    }
}
