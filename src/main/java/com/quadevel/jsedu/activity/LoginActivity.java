/*
 * Runs a two-step phone sign-in: clickLogin checks both fields and asks the server to verify the
 * SMS code, and only when the reply is marked successful does loginByPhone sign in through
 * UserBus. After sign-in, the child id kept on MyApp decides the next screen: the add-child screen
 * with isFirst set, or MainActivity, after which this screen finishes. The loading dialog opened
 * in clickLogin stays up across both requests. WeChat sign-in and the two policy links are handed
 * to other classes.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.sms.SmsVerifyReq;
import com.quadevel.jsedu.bus.ShareBus;
import com.quadevel.jsedu.bus.UserBus;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.UserRequest;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.widgets.VerifyCodeView;

/**
 * Sign-in by phone and SMS code (a new phone gets an account), or through WeChat. With no child
 * yet it goes on to add the first one and stays below it; MainActivity closes it later.
 */
public class LoginActivity extends BaseActivity {

    private TextView phoneEt;
    private TextView codeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        findViews();
        VerifyCodeView verifyCodeView = findViewById(R.id.smsVerifyBtn);
        verifyCodeView.setPhoneInputor(phoneEt, codeEt);
    }

    @Override
    protected void findViews() {
        phoneEt = findViewById(R.id.phoneEt);
        codeEt = findViewById(R.id.codeEt);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    public void clickLogin(View view) {
        // Spaces are dropped as VerifyCodeView does, so the code is checked for the same number.
        String phone = phoneEt.getText().toString().trim().replace(" ", "");
        // The code is only trimmed; spaces inside it are kept.
        String smsCode = codeEt.getText().toString().trim();
        // The checks run in order, so with both fields blank only the phone prompt appears.
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (StringUtils.isEmpty(smsCode)) {
            showToast("请输入验证码");
            return;
        }
        SmsVerifyReq smsVerifyReq = new SmsVerifyReq();
        smsVerifyReq.mobilePhoneNumber = phone;
        smsVerifyReq.smsCode = smsCode;
        showLoadingDialog("正在登录...");
        UserRequest.verifySmsCode(smsVerifyReq, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                // A reply marked unsuccessful means a wrong code; this is kept apart from onFail,
                // which covers a request that did not complete.
                if (!data.is_success) {
                    closeDialog();
                    showToast("验证码错误");
                    return;
                }
                // The phone passed on is the same space-free string that was verified.
                loginByPhone(phone);
            }

            @Override
            public void onFail(String msg) {
                closeDialog();
                showToast("登录失败");
            }
        });
    }

    private void loginByPhone(String phone) {
        UserBus.doLoginByPhone(phone, this, new UserBus.OnLoginListener() {
            @Override
            public void onLogin(User user) {
                // UserBus hands on a null user when the server refuses the login.
                if (user == null) {
                    showToast("登录失败");
                    return;
                }
                // The choice rests on MyApp's stuId at the moment onLogin runs, not on the User
                // passed in.
                if (StringUtils.isEmpty(MyApp.getInstance().stuId)) {
                    Intent intent = new Intent(LoginActivity.this, StudentAddActivity.class);
                    intent.putExtra("isFirst", true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                closeDialog();
                showToast("登录失败");
            }
        });
    }

    public void clickWxLogin(View view) {
        ShareBus.loginByWX(this);
    }

    public void clickUserPro(View view) {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        // The type extra tells the two links apart: 0 here, 1 from clickPrivacy.
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    public void clickPrivacy(View view) {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }
}
