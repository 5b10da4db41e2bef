/*
 * Base class for fragments such as CourseFragment. It keeps the attached Context for subclasses
 * and offers one shared ImmersionBar status bar setup.
 */
package com.quadevel.jsedu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.quadevel.jsedu.R;

public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected String studentId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is set only here, so it stays null until the fragment is attached, and
        // subclasses must not use it earlier.
        mContext = context;
    }

    /**
     * Nothing in this class calls this method, so each subclass that wants this status bar style
     * has to call it itself.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this)//初始化，
                .statusBarColor(R.color.yellow_color)
                .transparentBar()//透明状态栏，不写默认透明色
                .fitsSystemWindows(true)//使用该属性,必须指定状态栏颜色
                .flymeOSStatusBarFontColor(R.color.black)  //修改flyme OS状态栏字体颜色
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .autoStatusBarDarkModeEnable(true,0.2f)
                .autoNavigationBarDarkModeEnable(true,0.2f)
                .init(); //必须调用方可应用以上所配置的参数
    }
}
