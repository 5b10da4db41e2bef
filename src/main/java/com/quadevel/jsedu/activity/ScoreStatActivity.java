/*
 * Hosts three statistics pages (target, time management and score) in a swipeable pager with next
 * and previous buttons. The start page comes from the "index" intent extra and defaults to the
 * first page. A page-change listener keeps the buttons in step with the selected page, and
 * onDestroy removes that listener again.
 */
package com.quadevel.jsedu.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.AdapterFragmentPager;
import com.quadevel.jsedu.fragment.stat.ScoreStatFragment;
import com.quadevel.jsedu.fragment.stat.TargetStatFragment;
import com.quadevel.jsedu.fragment.stat.TimeManageStatFragment;
import com.quadevel.jsedu.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreStatActivity extends BaseActivity {

    private ViewPager viewPager;
    private MyPageChange myPageChange;
    TargetStatFragment targetStatFragment;
    TimeManageStatFragment timeManageStatFragment;
    ScoreStatFragment scoreStatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        findViews();
        initViewPager();
        loadStudent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(myPageChange);
        }
    }

    private View btnNext, btnPrevious;

    @Override
    protected void findViews() {
        viewPager = findViewById(R.id.viewPager);
        btnNext = findViewById(R.id.btnNext);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext.setOnClickListener(v->{
            // Wraps with modulo over the adapter's page count, e.g. with 3 pages, page 2 plus 1
            // gives 0.
            viewPager.setCurrentItem((viewPager.getCurrentItem() +1) % viewPager.getAdapter().getCount(),true);
        });
        btnPrevious.setOnClickListener(v->{
            // Adding the page count before the modulo keeps the index non-negative: with 3 pages,
            // page 0 gives (0 - 1 + 3) % 3 = 2.
            viewPager.setCurrentItem((viewPager.getCurrentItem() -1 + viewPager.getAdapter().getCount()) % viewPager.getAdapter().getCount(),true);
        });
    }

    private void initViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        targetStatFragment = TargetStatFragment.getInstance();
        timeManageStatFragment = TimeManageStatFragment.getInstance();
        scoreStatFragment = ScoreStatFragment.getInstance();
        // The order in which the fragments are added fixes pager positions 0, 1 and 2, which
        // onPageSelected relies on.
        fragmentList.add(targetStatFragment);
        fragmentList.add(timeManageStatFragment);
        fragmentList.add(scoreStatFragment);
        AdapterFragmentPager pagerAdapter = new AdapterFragmentPager(getSupportFragmentManager(), fragmentList);
        viewPager.setOffscreenPageLimit(-1);
        viewPager.setAdapter(pagerAdapter);
        myPageChange = new MyPageChange();
        // Kept in a field so that onDestroy can remove this exact listener.
        viewPager.addOnPageChangeListener(myPageChange);
        viewPager.setPageMargin(ScreenUtil.dip2px(getApplicationContext(), 10));
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    private void loadStudent() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_stat;
    }

    class MyPageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Written for three pages: next hides on position 2 and previous hides on position 0,
            // so a middle page shows both buttons.
            btnNext.setVisibility(position < 2 ? View.VISIBLE : View.GONE);
            btnPrevious.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
