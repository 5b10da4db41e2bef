// Stand-in for the QQ open SDK's Tencent entry point (not served here): no QQ app is present, so sign-in and share report onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    /** Error code reported when the QQ app is not installed. */
    private static final int QQ_NOT_INSTALLED = -6;

    private Tencent() {
    }

    /**
     * Arguments ignored; the QQ SDK binds the instance to appId.
     */
    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent();
    }

    /** No sign-in can ever have happened without the QQ app. */
    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        reportNotInstalled(listener, "login");
        return -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(listener, "shareToQQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(listener, "shareToQzone");
    }

    private static void reportNotInstalled(final IUiListener listener, final String call) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(QQ_NOT_INSTALLED, "QQ is not installed", call + ": no QQ app on this device"));
            }
        });
    }
}
