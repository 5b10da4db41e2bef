/*
 * Shows a list of LabelValueBean labels in a drop-down PopupWindow anchored under a view. The
 * constructor inflates the popup layout and wires its ListView to a MyAdapter once. Each
 * showSlideDown call then swaps in a new list, sets a fixed width and shows the window. Item taps
 * and dismissals go to the single OnItemClickListener, which may be set or replaced at any time
 * because it is read only when an event fires.
 */
package com.quadevel.jsedu.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.bean.LabelValueBean;
import com.quadevel.jsedu.util.ScreenUtil;

import java.util.List;

public class SlidedownMenu {

    private Context mContext;
    private PopupWindow pw;
    /**
     * Read by both the item-click and dismiss handlers; when null, taps still close the popup but
     * nothing is reported.
     */
    private OnItemClickListener onItemClickListener;
    private MyAdapter adapter = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * On a tap, onItemClick runs first and onDismiss follows, because the tap handler dismisses
     * the popup afterwards; closing the popup without a pick triggers only onDismiss.
     */
    public interface OnItemClickListener {
        void onDismiss();

        void onItemClick(LabelValueBean bean);
    }

    public SlidedownMenu(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent; the PopupWindow built next becomes its container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pw_layout, null);
        initListView(view);
        // 创建PopupWindow对象，指定宽度和高度
        pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置可以触摸弹出框以外的区域
        pw.setOutsideTouchable(true);
        // 设置可以获取焦点
        pw.setFocusable(true);
        // Bridges the window's own dismiss event to the listener, so each way of closing the popup
        // is reported.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onItemClickListener != null) {
                    onItemClickListener.onDismiss();
                }
            }
        });

    }

    private void initListView(View view) {
        ListView listView = view.findViewById(R.id.lv);
        adapter = new SlidedownMenu.MyAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    // The bean comes from the adapter's current list at the tapped position.
                    onItemClickListener.onItemClick((LabelValueBean) parent.getItemAtPosition(position));
                }
                // Closing here also fires the dismiss listener set up in initView.
                pw.dismiss();
            }
        });
    }

    /**
     * Replaces the adapter list with the given one (not copied) and shows the popup centred under
     * parent, 10px down, with gravity LEFT.
     */
    public void showSlideDown(View parent, List<LabelValueBean> list) {
        adapter.setList(list);
        parent.getWidth();
        // Set on every show, replacing the WRAP_CONTENT width from construction; it must come
        // before the offset calculation, which reads it back.
        pw.setWidth(ScreenUtil.dip2px(mContext, 140));
        // Shifts the popup left by half the width difference. For example, a 420px popup under a
        // 300px anchor gives -(120)/2 = -60. A popup narrower than its anchor gets a positive
        // shift.
        int offsetX = -(pw.getWidth() - parent.getWidth()) / 2;
        pw.showAsDropDown(parent, offsetX, 10, Gravity.LEFT);
    }

    /**
     * Binds a list of LabelValueBean to rows of listview_item, showing each bean's label.
     */
    public static class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<LabelValueBean> list;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list reference and tells the ListView to redraw its rows.
         */
        public void setList(List<LabelValueBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before any setList the list is null, so the menu shows no rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_item, null);
                holder = new ViewHolder();
                holder.pubItemTv = convertView.findViewById(R.id.pubItemTv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with an empty string turns the label into text whatever its type.
            holder.pubItemTv.setText(list.get(position).label + "");
            return convertView;
        }

        class ViewHolder {
            TextView pubItemTv;
        }

    }

}
