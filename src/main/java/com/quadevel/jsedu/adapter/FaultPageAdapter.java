/*
 * Pages through fault lists, one page per string in types. Each bound page holds a SwipeFaultList.
 * The list is given its type and position and the shared filter, is told to load, and then gets
 * the shared scroll listener.
 */
package com.quadevel.jsedu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.event.FaultFilterEvent;
import com.quadevel.jsedu.widgets.SwipeFaultList;

import java.util.ArrayList;
import java.util.List;

public class FaultPageAdapter extends RecyclerView.Adapter<FaultPageAdapter.VHolder> {

    /**
     * The constructor replaces this with the caller's list, so later changes to that list show up
     * after a refresh.
     */
    public List<String> types = new ArrayList<>();
    private Context context;
    /**
     * Read at bind time only, so a new filter reaches only pages bound after it is set.
     */
    private FaultFilterEvent faultFilterEvent = null;

    public void setFaultFilterEvent(FaultFilterEvent faultFilterEvent) {
        this.faultFilterEvent = faultFilterEvent;
    }

    private SwipeFaultList.OnRecyclerViewListener onRecyclerViewScrollListener;

    public void setOnRecyclerViewScrollListener(SwipeFaultList.OnRecyclerViewListener onRecyclerViewScrollListener) {
        this.onRecyclerViewScrollListener = onRecyclerViewScrollListener;
    }

    public FaultPageAdapter(Context context, List<String> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_fault_page, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        // Type, position and filter are set before loadData so that the load uses them.
        holder.swipeFaultList.setCoursce(this.types.get(position), position);
        holder.swipeFaultList.setFaultFilterEvent(faultFilterEvent);
        holder.swipeFaultList.loadData();
        holder.swipeFaultList.setOnRecyclerViewScrollListener(onRecyclerViewScrollListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages.
        return types == null ? 0 : types.size();
    }


    /**
     * Keeps the page's SwipeFaultList so each bind skips the lookup.
     */
    static class VHolder extends RecyclerView.ViewHolder {
        SwipeFaultList swipeFaultList = null;

        public VHolder(View itemView) {
            super(itemView);
            swipeFaultList = itemView.findViewById(R.id.swipeFaultList);
        }

    }
}
