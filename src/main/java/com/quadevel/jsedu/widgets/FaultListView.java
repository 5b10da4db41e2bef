/*
 * ViewGroup that inflates a layout holding a RecyclerView and adds it as its only child.
 * initRecyclerView attaches a vertical LinearLayoutManager to that list. The public adapter field
 * is not attached to the RecyclerView here.
 */
package com.quadevel.jsedu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.FaultItemAdapter;
import com.quadevel.jsedu.pojo.FaultType;

public class FaultListView extends ViewGroup {

    FaultType faultType = null;
    private RecyclerView recyclerView = null;
    public FaultItemAdapter adapter = null;

    /**
     * Every other constructor funnels here, and the four-argument ViewGroup constructor it calls
     * exists only from API 21.
     */
    public FaultListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The layout is inflated with a null root, so its root LayoutParams are not applied, and
        // addView gives it default ones instead.
        View view = View.inflate(getContext(), R.layout.recyler_view, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        addView(view);
    }

    public FaultListView(Context context) {
        this(context, null);
    }

    public FaultListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FaultListView(Context context, AttributeSet attributeSet, int styleId) {
        this(context, attributeSet, styleId, 0);
    }

    public void initRecyclerView(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

}
