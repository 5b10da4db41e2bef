/*
 * Shows school names in a RecyclerView list whose contents setDataList replaces wholesale. Tapping
 * a row hands that School to the SchoolItemChangeListener. The public dataList is the only store
 * and is read by position on each bind.
 */
package com.quadevel.jsedu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.pojo.School;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.VHolder> {
    public List<School> dataList = new ArrayList<>();
    private SchoolItemChangeListener schoolItemChangeListener;

    public void setSchoolItemChangeListener(SchoolItemChangeListener schoolItemChangeListener) {
        this.schoolItemChangeListener = schoolItemChangeListener;
    }

    /**
     * Copies into the existing list instead of keeping the caller's, so later changes to the
     * argument don't reach the adapter. A null argument throws in addAll.
     */
    public void setDataList(List<School> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_ attributes are dropped and the
        // RecyclerView's default item layout params apply.
        View itemView = View.inflate(parent.getContext(), R.layout.item_school, null);
        return new VHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        // Captured so the click listener reports this bind's school; rebinding the holder replaces
        // the listener.
        final School school = dataList.get(position);
        holder.schoolTv.setText(school.schoolName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a listener is set.
                if (schoolItemChangeListener == null) return;
                schoolItemChangeListener.onItemSelected(school);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Keeps the name view found once per inflated row.
     */
    static class VHolder extends RecyclerView.ViewHolder {
        TextView schoolTv;

        public VHolder(View itemView) {
            super(itemView);
            this.schoolTv = itemView.findViewById(R.id.schoolTv);
        }
    }

    public interface SchoolItemChangeListener {
        void onItemSelected(School school);
    }
}
