/*
 * Shows either the terms document or the privacy policy in a WebView that is built in code, chosen
 * by the "type" intent extra. onCreate reads type and sets the title, then initView creates the
 * WebView on the application context and inserts it into the container. initView also keeps
 * followed links inside the same view, drives the progress bar from page progress, and schedules
 * the page load. The title and the URL both test the same type value, so they always match.
 * onDestroy takes the WebView out of its container before destroying it.
 */
package com.quadevel.jsedu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.util.WebviewUtil;

public class PrivacyPolicyActivity extends BaseActivity {

	private static final String TAG = "PrivacyPolicyActivity";
	
    private FrameLayout web_view_container;

    private ProgressBar progressBar;

    private WebView web_view;
    
    /**
     * Set once in onCreate and read again by the delayed loader: 0 selects the terms page, and any
     * other value selects the privacy page.
     */
    int type = 0;

 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, so the terms title and URL are used.
        type = getIntent().getIntExtra("type", 0);
        if(type==0){
        	initTitleBar(getString(R.string.opt_terms), true);
        }else {
        	initTitleBar(getString(R.string.opt_privacy), true);
        }
        initView();
    }

    private void initView() {
        web_view_container = findViewById(R.id.web_view_container);
        progressBar = findViewById(R.id.progressBar);

        // Built in code rather than taken from the layout, so onDestroy can remove it from the
        // container and then destroy it.
        web_view = new WebView(getApplicationContext());
        WebviewUtil.getSettings(web_view,getApplicationContext());

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        web_view.setLayoutParams(layoutParams);
        web_view_container.addView(web_view);

        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使当前的WebView处理跳转
                web_view.loadUrl(url);
                // Returning true marks the URL as handled here, after the line above loads it into
                // this same view.
                return true;
            }
        });

        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                progressBar.setProgress(newProgress);
                // The bar hides at 99, not 100. Nothing in this class makes it visible again, so
                // later pages load without it.
                if (newProgress >= 99) {
                    // 进度条结束
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 加载Url
        web_view.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Runs 300 ms after initView. onCreate has already assigned type by then.
            	if(type==0){
            		web_view.loadUrl("http://www.app-host.example/docs/user_protol.html");
            	}else {
            		web_view.loadUrl("http://www.app-host.example/docs/privacy_policy.html");
            	}
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 先removeAllViews
        web_view_container.removeAllViews();
        // 再destroy
        if (web_view != null) {
            web_view.destroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }
}
