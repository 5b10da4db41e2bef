/*
 * Wraps the WeChat open SDK and the Tencent QQ SDK for login and sharing from an Activity. Every
 * WeChat method uses one static IWXAPI: regToWx creates and registers it, and the login and share
 * methods create it if it is still null. Image and video sharing run on a new background thread.
 * They build a WXMediaMessage with a thumbnail, tag it with a timestamped transaction id and send
 * it to the chat or timeline scene chosen by plat. The QQ methods create a Tencent instance on
 * each call and pass a filled Bundle to its login, shareToQQ or shareToQzone.
 */
package com.quadevel.jsedu.bus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.util.WxImageUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShareBus {
    /**
     * Set by regToWx, or by any send path that finds it null; it is read and assigned from both
     * the caller's thread and the share worker threads.
     */
    public static IWXAPI api;
    /**
     * Thumbnail edge in pixels; shared images are scaled to a 100 by 100 square whatever their
     * aspect ratio.
     */
    private static final int THUMB_SIZE = 100;
    public static void regToWx(Activity activity) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 微信登录
     */
    public static void loginByWX(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        // WeChat returns the state string unchanged in the auth response, so the reply can be
        // matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_edu";
        // Creates the API when regToWx has not run yet; only regToWx calls registerApp.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
        }
        api.sendReq(req);
    }

    /**
     * Downloads the image on a background thread because network I/O is not allowed on the main
     * thread; on an I/O error or undecodable data the method returns quietly and nothing is sent.
     */
    public static void shareImgByWx(final String url, final String plat, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXMediaMessage msg = new WXMediaMessage();
                //初始化WXImageObject和WXMediaMessage对象
                Bitmap bmp = null;
                try {
                    bmp = BitmapFactory.decodeStream(new URL(url).openStream());
                } catch (IOException e) {

                }
                if (bmp == null) {
                    return;
                }
                WXImageObject imgObj = new WXImageObject(bmp);
                msg.mediaObject = imgObj;

                //设置缩略图
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                // Recycling has to come after the scaled thumbnail is made from bmp, because
                // createScaledBitmap cannot read a recycled bitmap.
                bmp.recycle();
                msg.thumbData = WxImageUtil.bmpToByteArray(thumbBmp, true);

                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                // Timeline is the default scene; only plat equal to wx, in any letter case,
                // switches to a one-to-one chat session.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;

                if ("wx".equalsIgnoreCase(plat)) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                //调用api接口发送数据到微信
                if (api == null) {
                    api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
                }
                api.sendReq(req);
            }
        }).start();
    }

    private static String buildTransaction(final String type) {
        // Makes a per-millisecond id: type img at time 1000 gives img1000, and a null type gives
        // just the timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享视频到微信
     *
     * @param url           视频链接
     * @param title:        标题
     * @param summary:      摘要
     * @param firstImgPath: 第一张图路径
     * @param plat:         wx：聊天，其他：朋友圈
     * @param activity：
     */
    public static void shareVideoByWx(final String url, final String title, final String summary, final String firstImgPath, final String plat, final Activity activity) {
        // Only the video URL is sent, not the file itself; the worker thread builds and sends the
        // request off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = url;
                WXMediaMessage msg = new WXMediaMessage(video);
                msg.title = title;
                msg.description = summary;
                // firstImgPath must not be null, since new File(null) throws on the worker thread;
                // the thumbnail is attached only when the file exists.
                File file = new File(firstImgPath);
                if (file != null && file.exists())
                    msg.thumbData = WxImageUtil.bmpToByteArray(BitmapFactory.decodeFile(firstImgPath), true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("video");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                if ("wx".equalsIgnoreCase(plat)) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                if (api == null)
                    api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
                api.sendReq(req);
            }
        }).start();

    }

    public static void loginByQQ(String title, String app_name, final Activity activity) {
        // The Tencent instance is built from the QQ app id and the app's file provider authority
        // each time the method is called.
        Tencent tencent = Tencent.createInstance(Constants.QQ_APPID, activity.getApplicationContext(), "com.quadevel.jsedu.fileprovider");
        // The login UI opens only when there is no valid session; otherwise the call does nothing.
        if (!tencent.isSessionValid()) {
            tencent.login(activity, "示例应用", new DefaultUiListener() {
                @Override
                public void onComplete(Object o) {
                    JSONObject response = (JSONObject) o;
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onWarning(int code) {
                }
            });
        }
    }

    public static void shareByQQ(String title, int shareType, Activity activity) {
        Tencent tencent = Tencent.createInstance(Constants.QQ_APPID, activity.getApplicationContext(), "com.quadevel.jsedu.fileprovider");
        Bundle bundle = new Bundle();
        // Non-image types get target, summary and image URL keys, while pure image shares give a
        // local image path instead.
        if (shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
            bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "");
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, "");
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "");
        } else {
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, "");
        }
        //分享的标题，最长30个字符。
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, "小时同学");
        //手Q客户端顶部，替换“返回”按钮文字，如果为空，用返回代替 ,注意:分享纯图片的时候，此字段必填。
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "小时同学");
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
        // This flag asks QQ to open the QZone share dialog automatically.
        bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        // The audio URL key is added only for the audio share type.
        if (shareType == QQShare.SHARE_TO_QQ_TYPE_AUDIO) {
            bundle.putString(QQShare.SHARE_TO_QQ_AUDIO_URL, "");
        }
        tencent.shareToQQ(activity, bundle, new DefaultUiListener() {
            @Override
            public void onComplete(Object o) {
                super.onComplete(o);
            }
        });
    }


    public static void shareByQZone(String title, int shareType, Activity activity) {
        Tencent tencent = Tencent.createInstance(Constants.QQ_APPID, activity.getApplicationContext(), "com.quadevel.jsedu.fileprovider");
        final Bundle bundle = new Bundle();
        // Raw key strings are used here instead of SDK constants; when shareType is 4, a videoPath
        // key is added as well.
        bundle.putInt("req_type", shareType);
        bundle.putString("title", "示例应用Title");
        bundle.putString("summary", "");
        bundle.putString("targetUrl", "");
        ArrayList<String> imgList = new ArrayList<>();
        bundle.putStringArrayList("imageUrl", imgList);
        Bundle extMap = new Bundle();
        extMap.putString("hulian_extra_scene", "分享场景");
        extMap.putString("hulian_call_back", "");
        bundle.putBundle("extMap", extMap);
        if (shareType == 4) {
            bundle.putString("videoPath", "");
        }
        tencent.shareToQzone(activity, bundle, new DefaultUiListener() {
            @Override
            public void onComplete(Object o) {
                super.onComplete(o);
            }
        });
    }

}
