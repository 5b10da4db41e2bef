/*
 * Turns on JavaScript and DOM storage for a WebView and fits pages to its width, returning the
 * settings for further changes.
 */
package com.quadevel.jsedu.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebviewUtil {

    public static WebSettings getSettings(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        return settings;
    }
}
