/*
 * Shows the user's saved items on two swipeable pages, a fault list and a score table, under a tab
 * strip built with MagicIndicator. Title taps move the pager, and the page callback passes scroll
 * and selection state back to the indicator. The nav-bar right button shows only on the fault
 * page. exportFaults sends the faults selected on that page to the server for the current student
 * and passes the returned file URL to FaultBus, which downloads it into the app's external files
 * directory.
 */
package com.quadevel.jsedu.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.AdapterFragmentPager2;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.fault.ExportFaultReq;
import com.quadevel.jsedu.bus.FaultBus;
import com.quadevel.jsedu.fragment.BaseFragment;
import com.quadevel.jsedu.fragment.fav.FavFaultFragment;
import com.quadevel.jsedu.fragment.fav.FavScoreFragment;
import com.quadevel.jsedu.pojo.StuFault;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.FaultRequest;
import com.quadevel.jsedu.transform.viewpager.ScaleInTransformer;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ScreenUtil;
import com.quadevel.jsedu.util.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MyFavActivity extends BaseActivity {

    private ViewPager2 viewPager;
    private MyFavActivity.MyPageChange myPageChange;

    private MagicIndicator magicIndicator;

    private View btnNavBarRight;

    /**
     * Created in init and used by exportFaults to download the exported file.
     */
    private FaultBus faultBus = null;

    /**
     * Kept as a field so exportFaults can read the items selected on it.
     */
    private FavFaultFragment favFaultFragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    /**
     * Views are bound before the tab strip and pager use them. The transformer puts a 20px margin
     * between pages and also applies ScaleInTransformer.
     */
    @Override
    protected void init() {
        findViews();
        initTabBar();

        this.faultBus = new FaultBus();
        initViewPager();

        CompositePageTransformer transformer = new CompositePageTransformer();
        transformer.addTransformer(new MarginPageTransformer(20));
        transformer.addTransformer(new ScaleInTransformer());
        viewPager.setPageTransformer(transformer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != viewPager) {
            viewPager.unregisterOnPageChangeCallback(myPageChange);
        }
    }

    @Override
    protected void findViews() {
        viewPager = findViewById(R.id.viewPager);
        magicIndicator = findViewById(R.id.magicIndicator);
        btnNavBarRight = findViewById(R.id.btnNavBarRight);
    }

    /**
     * Page 0 is the fault list and page 1 the score table, the same order as the titles in
     * initTabBar. OFFSCREEN_PAGE_LIMIT_DEFAULT leaves offscreen page keeping to RecyclerView's
     * default.
     */
    private void initViewPager() {
        SparseArray<BaseFragment> fragmentSparseArray = new SparseArray<>();

        favFaultFragment = FavFaultFragment.getInstance();
        fragmentSparseArray.put(0, favFaultFragment);
        fragmentSparseArray.put(1, FavScoreFragment.getInstance());
        AdapterFragmentPager2 adapterFragmentPager2 = new AdapterFragmentPager2(this, fragmentSparseArray);
        viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);

        viewPager.setUserInputEnabled(true);
        viewPager.setAdapter(adapterFragmentPager2);
        myPageChange = new MyFavActivity.MyPageChange();
        viewPager.registerOnPageChangeCallback(myPageChange);

    }

    /**
     * Title order must match the page order set in initViewPager.
     */
    private void initTabBar() {
        String[] mDatas = new String[]{
                "错题库",
                "成绩表",
        };
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count is the number of titles, two here.
                return Arrays.asList(mDatas) == null ? 0 : Arrays.asList(mDatas).size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.gray_color_666));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                // The text size comes from 5dp converted with dip2px.
                simplePagerTitleView.setTextSize(ScreenUtil.dip2px(MyFavActivity.this, 5));
                simplePagerTitleView.setText(mDatas[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the title's position, so a tap jumps to the page with the same
                        // index.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT makes the underline as wide as the title text.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.color_text_active));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Click handler that does nothing when no faults are selected. The server returns a file URL,
     * and the local name is the text after its last "/". For example, ".../exp/a1.pdf" gives
     * "a1.pdf", which is saved under the app's external files directory in "fault/". The loading
     * dialog closes when the download starts or fails. An empty URL, a failed request or a
     * download error each show a toast.
     */
    public void exportFaults(View view) {
        List<StuFault> faults = favFaultFragment.getSelectItems();
        if (CollectionUtils.isEmpty(faults)) {
            return;
        }
        showLoadingDialog("正在导出...");

        ExportFaultReq req = new ExportFaultReq();
        req.stuId = MyApp.getInstance().stuId;
        req.faultList = faults;
        FaultRequest.exportStuFaultList(req, new BaseRequest.ICallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> data) {
                if (!StringUtils.isEmpty(data.data)) {
                    // getExternalFilesDir(null) is the app's own external directory, so writing
                    // there needs no storage permission.
                    String downloadPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "fault/";
                    String name = data.data.substring(data.data.lastIndexOf("/") + 1);
                    faultBus.startDownloadPdf(data.data, downloadPath, name, MyFavActivity.this, new FaultBus.DownloadListener() {
                        @Override
                        public void onDownStart() {
                            closeDialog();
                        }

                        @Override
                        public void onDownError(String msg) {

                            closeDialog();
                            showToast("导出失败");
                        }
                    });
                } else {
                    closeDialog();
                    showToast("导出失败");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                closeDialog();
                showToast("导出失败");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_fav;
    }

    /**
     * MagicIndicator is not bound to the ViewPager2 here, so each pager callback is passed to it
     * by hand. The export button belongs only to page 0.
     */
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
            btnNavBarRight.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            magicIndicator.onPageScrollStateChanged(state);
        }
    }
}
