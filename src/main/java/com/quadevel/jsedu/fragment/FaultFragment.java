/*
 * Shows a student's wrong-question lists as swipeable tabs, one per course name plus a leading tab
 * for the empty type, and lets the user add, filter, delete and export them. onCreateView
 * registers with EventBus and calls loadData, which builds the MagicIndicator titles and a
 * FaultPageAdapter for the ViewPager2 from the same types list; MyPageChange forwards pager scroll
 * events to the indicator so both stay in step. Each page reports its loaded list through onLoad,
 * which stores it in faultListWrapper under that page's index, and exportFaults later reads the
 * current page's slot. The last FaultFilterEvent received is kept in faultFilterEvent: it feeds
 * the adapter, pre-fills the filter dialog and sets the period of an export request whose returned
 * file URL is downloaded through FaultBus.
 */
package com.quadevel.jsedu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.activity.BaseActivity;
import com.quadevel.jsedu.activity.FaultUploadActivity;
import com.quadevel.jsedu.activity.UserVipActivity;
import com.quadevel.jsedu.adapter.FaultPageAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.fault.ExportFaultReq;
import com.quadevel.jsedu.bus.FaultBus;
import com.quadevel.jsedu.event.CurrStuChangeEvent;
import com.quadevel.jsedu.event.FaultFilterEvent;
import com.quadevel.jsedu.event.FaultRefreshEvent;
import com.quadevel.jsedu.event.FaultSubjectListEvent;
import com.quadevel.jsedu.fragment.dialog.FaultFilterFragment;
import com.quadevel.jsedu.pojo.StuFault;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.FaultRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.widgets.SwipeFaultList;
import com.luck.picture.lib.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaultFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager2 viewPager;
    private MagicIndicator magicIndicator;
    private MyPageChange myPageChange;

    private long loadTime = 0L;
    /**
     * Created again on every onCreateView and used only to download the exported file.
     */
    private FaultBus faultBus = null;
    /**
     * Set in onAttach; the loading dialog calls depend on it being a BaseActivity.
     */
    protected FragmentActivity activity;

    private View addFaultLayout;
    private View btnExport;

    // 每个标签页已加载的错题列表，导出时使用
    private List<List<StuFault>> faultListWrapper = new ArrayList<>();
    /**
     * Replaced by each loadData call, so event handlers always refresh the adapter of the current
     * tab set.
     */
    FaultPageAdapter faultPageAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_fault, container, false);
        EventBus.getDefault().register(this);
        loadTime = System.currentTimeMillis();
        faultBus = new FaultBus();
        findViews(view);
        loadData();
        return view;
    }

    private void loadData() {
        List<String> types = CollectionUtils.copyList(MyApp.getInstance().courseNames);
        // The empty type becomes page 0, titled "全部" by initTabBar; for course names [Math,
        // English] the types are ["", Math, English], giving three tabs and three pages.
        types.add(0, "");
        // One null slot per tab, so index i of faultListWrapper matches page i; loadData is also
        // called from event handlers and appends again, so the earlier slots are emptied first
        // and no page exports the previous student's or course's list.
        Collections.fill(faultListWrapper, null);
        for (String type : types) {
            faultListWrapper.add(null);
        }
        // 初始化tabBar 标签
        initTabBar(types);
        // 初始化ViewPage2
        initViewPager(types);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen drops any export mode left from a filter, so only the add
        // button shows.
        btnExport.setVisibility(View.INVISIBLE);
        addFaultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, otherwise this cast throws ClassCastException.
        this.activity = (FragmentActivity) context;
    }

    private void initTabBar(List<String> types) {
        // A new navigator is built on each loadData, so the tab count follows the current types
        // list.
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives no tabs.
                return types == null ? 0 : types.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.gray_color_666));
                simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.black));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                simplePagerTitleView.setText(StringUtils.isEmpty(types.get(index)) ? "全部" : types.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager; the indicator then updates through
                        // MyPageChange rather than here.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(mContext.getResources().getColor(R.color.color_tab_line));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView; since one fragment instance is reused,
        // registering again without this would make EventBus throw for an already registered
        // subscriber.
        EventBus.getDefault().unregister(this);
    }

    private void initViewPager(List<String> types) {
        viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        viewPager.setUserInputEnabled(true);
        // loadData runs again on events, so the previous callback is removed before a new one.
        if (myPageChange != null) viewPager.unregisterOnPageChangeCallback(myPageChange);
        myPageChange = new MyPageChange();
        viewPager.registerOnPageChangeCallback(myPageChange);
        // This later value is the one that holds: one page on each side of the current one stays
        // built.
        viewPager.setOffscreenPageLimit(1);
        faultPageAdapter = new FaultPageAdapter(mContext, types);
        faultPageAdapter.setOnRecyclerViewScrollListener(new SwipeFaultList.OnRecyclerViewListener() {
            @Override
            public void onScrollUp() {
                // The add button is not brought back while export mode is showing, so both buttons
                // are never visible together from scrolling.
                if (addFaultLayout.getVisibility() == View.VISIBLE || btnExport.getVisibility() == View.VISIBLE) {
                    return;
                }
                addFaultLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollDown() {
                if (addFaultLayout.getVisibility() == View.INVISIBLE) {
                    return;
                }
                // INVISIBLE keeps the button's layout space, so the list does not jump while
                // scrolling.
                addFaultLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onItemLongClick(StuFault stuFault) {
                // A long press deletes the question on the server with no confirmation step.
                removeStuFault(stuFault);
            }

            @Override
            public void onLoad(List<StuFault> faultList, int index) {
                // index is the page index; set needs faultListWrapper to hold at least index + 1
                // slots, which loadData adds before the adapter is attached.
                faultListWrapper.set(index, faultList);
            }
        });
        viewPager.setAdapter(faultPageAdapter);
    }

    private View.OnClickListener leftClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, FaultUploadActivity.class);
            mContext.startActivity(intent);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaultFilter(FaultFilterEvent faultFilterEvent) {
        // Kept so the filter dialog and exportFaults can reuse the last chosen filter.
        this.faultFilterEvent = faultFilterEvent;
        faultPageAdapter.setFaultFilterEvent(faultFilterEvent);
        // Rebinds every page so each reloads with the new filter.
        faultPageAdapter.notifyDataSetChanged();
        // Export is only offered on a course tab, not on page 0; the add layout is set to GONE so
        // the export button takes its place.
        if (viewPager.getCurrentItem() != 0) {
            btnExport.setVisibility(View.VISIBLE);
            addFaultLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaultRefresh(FaultRefreshEvent event) {
        faultPageAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubjectRefresh(FaultSubjectListEvent event) {
        // A changed course list means new tabs, so the whole tab and page set is rebuilt.
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrStuRefresh(CurrStuChangeEvent event) {
        // Another student means different lists, so tabs, pages and stored lists are rebuilt.
        loadData();
    }

    private void removeStuFault(StuFault stuFault) {
        FaultRequest.deleteStuFault(stuFault, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                // Pages reload only when the server reports success; onFail does nothing, so a
                // failed delete leaves the list as shown with no message.
                if (data.is_success) {
                    faultPageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    class MyPageChange extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            magicIndicator.onPageSelected(position);
            // Changing tab leaves export mode; the user must filter again on the new tab before
            // exporting it.
            btnExport.setVisibility(View.GONE);
            addFaultLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            magicIndicator.onPageScrollStateChanged(state);
        }
    }


    private void showFilterLayout() {
        FaultFilterFragment fragment = new FaultFilterFragment();
        Bundle bundle = new Bundle();
        // With no filter chosen yet the dialog opens with empty times and empty lists; otherwise
        // it is pre-filled with the last filter.
        bundle.putString("startTime", faultFilterEvent == null ? "" : faultFilterEvent.startTime);
        bundle.putString("endTime", faultFilterEvent == null ? "" : faultFilterEvent.endTime);
        bundle.putStringArrayList("reasonNames", faultFilterEvent == null ? new ArrayList<>() : faultFilterEvent.reasonNames);
        bundle.putStringArrayList("quesTypes", faultFilterEvent == null ? new ArrayList<>() : faultFilterEvent.quesTypes);
        fragment.setArguments(bundle);
        fragment.show(getFragmentManager(), "fault_filter");
    }

    private FaultFilterEvent faultFilterEvent;

    private void findViews(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        magicIndicator = view.findViewById(R.id.magicIndicator);
        addFaultLayout = view.findViewById(R.id.addFaultLayout);
        btnExport = view.findViewById(R.id.btnExport);

        addFaultLayout.setOnClickListener(this);
        view.findViewById(R.id.btnNavBarRight).setOnClickListener(this);
        view.findViewById(R.id.btnExport).setOnClickListener(this);
        view.findViewById(R.id.btnFilter).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addFaultLayout:
                // Adding a question needs VIP; other users go to the VIP screen with a fade
                // transition.
                if (MyApp.getInstance().isVip) {
                    Intent intent = new Intent(mContext, FaultUploadActivity.class);
                    mContext.startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, UserVipActivity.class));
                    ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            case R.id.btnExport:
                exportFaults();
                break;
            case R.id.btnFilter:
                showFilterLayout();
                break;
            default:
                break;
        }
    }

    private void exportFaults() {
        // A page that has not yet reported through onLoad leaves its slot null.
        List<StuFault> faultList = faultListWrapper.get(viewPager.getCurrentItem());
        if (CollectionUtils.isEmpty(faultList)) {
            ToastUtils.showToast(mContext, "列表中没有错题哦~");
            return;
        }
        // The loading dialog is shown only when the host is a BaseActivity; every later outcome
        // closes it under the same check.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog("正在导出...");
        }
        ExportFaultReq exportFaultReq = new ExportFaultReq();
        exportFaultReq.stuId = MyApp.getInstance().stuId;
        exportFaultReq.faultList = faultList;
        // Today's date, formatted year/month/day with slashes, is the open end of a period.
        String dateString = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        // Period cases: no filter or both times empty gives " ~ today"; only an end time gives " ~
        // end"; only a start time gives "start ~ today"; both give "start ~ end". In the else
        // branch at least one time is non-empty, so one of its three cases always sets period.
        if (faultFilterEvent == null || (StringUtils.isEmpty(faultFilterEvent.startTime) && StringUtils.isEmpty(faultFilterEvent.endTime))) {
            //全部
            exportFaultReq.period = " ~ " + dateString;
        } else {
            if (StringUtils.isEmpty(faultFilterEvent.startTime) && !StringUtils.isEmpty(faultFilterEvent.endTime)) {
                //起始到结束
                exportFaultReq.period = " ~ " + faultFilterEvent.endTime;
            } else if (!StringUtils.isEmpty(faultFilterEvent.startTime) && StringUtils.isEmpty(faultFilterEvent.endTime)) {
                //开始到now
                exportFaultReq.period = faultFilterEvent.startTime + " ~ " + dateString;
            } else if (!StringUtils.isEmpty(faultFilterEvent.startTime) && !StringUtils.isEmpty(faultFilterEvent.endTime)) {
                //开始结束
                exportFaultReq.period = faultFilterEvent.startTime + " ~ " + faultFilterEvent.endTime;
            }
        }

        FaultRequest.exportStuFaultList(exportFaultReq, new BaseRequest.ICallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                if (!StringUtils.isEmpty(result.data)) {
                    // The PDF is saved under a "fault/" folder in the app's external files
                    // directory.
                    String dir = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "fault/";
                    // The file name is the text after the last slash of the returned URL, so
                    // "files/x.pdf" gives "x.pdf"; with no slash, lastIndexOf gives -1 and the
                    // whole string is used.
                    String fileName = result.data.substring(result.data.lastIndexOf("/") + 1);
                    faultBus.startDownloadPdf(result.data, dir, fileName, activity, new FaultBus.DownloadListener() {
                        @Override
                        public void onDownStart() {
                            // The dialog is closed as soon as the download starts; what follows a
                            // finished download is left to FaultBus.
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).closeDialog();
                            }
                        }

                        @Override
                        public void onDownError(String filePath) {
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).closeDialog();
                            }
                            ToastUtils.showToast(mContext, "导出失败");
                        }
                    });
                } else {
                    // A success response without a file URL is treated as a failed export.
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).closeDialog();
                    }
                    ToastUtils.showToast(mContext, "导出失败");
                }

            }

            @Override
            public void onFail(String msg) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).closeDialog();
                }
                ToastUtils.showToast(mContext, "导出失败");
            }
        });
    }

    /**
     * Returns the single instance held by FragmentHolder, so every caller gets the same fragment
     * object.
     */
    public static FaultFragment getInstance() {
        return FragmentHolder.faultFragment;
    }
}
