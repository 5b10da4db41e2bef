/*
 * Receives the WeChat Open SDK callbacks and turns a WeChat authorization into an app login.
 * onCreate and onNewIntent hand the launching intent to the IWXAPI instance held by ShareBus,
 * which calls back onReq or onResp on this activity. A successful auth response yields a one-time
 * code that loginByWx sends to the server; a returned user with a phone number is logged in by
 * phone through UserBus, and one without is passed to WxLoginActivity. After a phone login, the
 * app-wide student id chooses between StudentAddActivity and MainActivity.
 */
package com.quadevel.jsedu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quadevel.jsedu.activity.BaseActivity;
import com.quadevel.jsedu.activity.MainActivity;
import com.quadevel.jsedu.activity.StudentAddActivity;
import com.quadevel.jsedu.activity.WxLoginActivity;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bus.ShareBus;
import com.quadevel.jsedu.bus.UserBus;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.UserRequest;
import com.quadevel.jsedu.util.StringUtils;
import com.luck.picture.lib.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static String TAG = "MicroMsg.WXEntryActivity";
    /**
     * Static and reassigned on every onCreate, so onNewIntent uses whatever instance the most
     * recent creation copied from ShareBus.
     */
    private static IWXAPI api;
    private MyHandler handler;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Not created here: this is the instance ShareBus holds when the activity starts.
        api = ShareBus.api;
        this.handler = new MyHandler(this);
        // A failure while handling the intent is only printed, so no onReq or onResp callback
        // follows for that intent.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer one rather
        // than the intent that first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onReq(BaseReq baseReq) {
        finish();
    }

    public void onResp(BaseResp baseResp) {
        // finish only schedules closing, so the rest of this method still runs and can log, show
        // toasts or start activities.
        finish();
        int type = baseResp.getType();
        // 5: payment result, 1: auth (login) result
        if (type == 5) {
            Log.d(TAG, "onPayFinish,errCode=" + baseResp.errCode);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付:" + baseResp.errCode);
            builder.create().show();
            return;
        }
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The cast holds because the type check above matched the auth command; the code
                // field is the one-time authorization code that the server exchanges.
                loginByWx(((SendAuth.Resp) baseResp).code);
            }
        } else {
            // Any other response type lands here, so share results and similar go through this
            // branch.
            Log.d(TAG, "onshare,errCode=" + baseResp.errCode + "；" + type);
            int errCode = baseResp.errCode;
            // Denial and cancellation each get their own toast; ERR_OK leaves the activity as it
            // is, and any other error code only closes it.
            if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                ToastUtils.showToast(getApplicationContext(), "拒绝授权登录微信");
                finish();
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showToast(getApplicationContext(), "取消授权微信");
                finish();
            } else if (errCode != BaseResp.ErrCode.ERR_OK) {
                finish();
            }
        }
    }

    private void loginByWx(final String code) {
        UserRequest.wxLogin(code, new BaseRequest.ICallBack<BaseResult<User>>() {
            public void onSuccess(BaseResult<User> data) {
                // A null user in the result is treated as a failed login, the same as onFail.
                if (data.data != null) {
                    if (!StringUtils.isEmpty(data.data.phone)) {
                        WXEntryActivity.this.clickLoginByPhone(data.data.phone);
                        return;
                    }
                    Intent intent = new Intent(WXEntryActivity.this, WxLoginActivity.class);
                    // Passing the user as an extra means User implements Serializable or
                    // Parcelable, and WxLoginActivity reads it under the key "wxInfo".
                    intent.putExtra("wxInfo", data.data);
                    WXEntryActivity.this.startActivity(intent);
                    return;
                }
                Toast.makeText(WXEntryActivity.this.getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
            }

            public void onFail(String error) {
                Toast.makeText(WXEntryActivity.this.getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void clickLoginByPhone(String phone) {
        // An empty phone does nothing, so no login is attempted and no message is shown.
        if (!StringUtils.isEmpty(phone)) {
            UserBus.doLoginByPhone(phone, this, new UserBus.OnLoginListener() {
                public void onLogin(User user) {
                    String checkStudentId = MyApp.getInstance().stuId;
                    String courseNames = user.courseNames;
                    // With no student id recorded, the user goes to StudentAddActivity with
                    // isFirst set and this activity is not closed here; otherwise MainActivity
                    // opens and this activity finishes.
                    if (StringUtils.isEmpty(checkStudentId)) {
                        Intent intent = new Intent(WXEntryActivity.this, StudentAddActivity.class);

                        intent.putExtra("isFirst", true);
                        WXEntryActivity.this.startActivity(intent);
                        return;
                    }
                    WXEntryActivity.this.startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                    WXEntryActivity.this.finish();
                }

                public void onError(String msg) {
                }
            });
        }
    }

    private void getUserInfo(String token, String openId) {
        // The token and openId are joined into the query string as given, without encoding.
        final String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openId;
        new OkHttpClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new okhttp3.Callback() {
            public void onFailure(Call call, IOException e) {
            }

            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and discarded, and the activity closes once any response
                // arrives; a network failure closes nothing.
                response.body().string();
                WXEntryActivity.this.finish();
            }
        });
    }

    private void getAccessToken(final String code) {
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference keeps a pending message from holding the activity in memory after it is
         * destroyed.
         */
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            this.wxEntryActivityWeakReference = new WeakReference<>(wxEntryActivity);
        }

        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }
}
