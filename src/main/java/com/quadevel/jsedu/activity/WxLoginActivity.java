/*
 * Lets a user who arrives with profile data in the "wxInfo" extra confirm a phone number by SMS
 * code and then bind that profile to the number. onCreate wires up the input fields and copies the
 * profile fields out of the extra. Tapping the verify button runs verCode, which checks the code
 * with the server. On success it stores the number in currPhoneNumber and calls clickLoginByPhone,
 * which binds the number and profile through UserBus. Once binding succeeds, the user is sent to
 * student creation when the app has no student id, or to the main screen otherwise.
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
import com.quadevel.jsedu.bus.UserBus;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.UserRequest;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.widgets.VerifyCodeView;

public class WxLoginActivity extends BaseActivity implements View.OnClickListener {

    VerifyCodeView verifyCodeView;

    TextView smsPhoneEt;
    TextView smsVerifyEt;

    /**
     * Set only after the server accepts a code. clickLoginByPhone refuses to bind while it is
     * empty, so this field is what links verification to binding.
     */
    private String currPhoneNumber;

    /**
     * Profile values stay null when no "wxInfo" extra was passed, and are handed to the bind call
     * as they are.
     */
    private String photo;
    private String nickName;
    private String openId;
    public Integer sex;
    public String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        verifyCodeView = findViewById(R.id.smsVerifyBtn);
        smsPhoneEt = findViewById(R.id.smsPhoneEt);
        smsVerifyEt = findViewById(R.id.smsVerifyEt);

        verifyCodeView.setPhoneInputor(smsPhoneEt, smsVerifyEt);


        findViewById(R.id.btnVerifyCode).setOnClickListener(this);

        // A missing extra yields null and leaves every profile field unset, and the screen still
        // works.
        User wxInfo = (User) getIntent().getSerializableExtra("wxInfo");
        if (wxInfo != null) {
            photo = wxInfo.photo;
            nickName = wxInfo.nickName;
            openId = wxInfo.wxOpenid;
            sex = wxInfo.sex;
            city = wxInfo.city;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVerifyCode:
                verCode();
                break;
        }
    }

    private void verCode() {
        String mobilePhoneNumber = smsPhoneEt.getText().toString();
        String smsCode = smsVerifyEt.getText().toString();
        // An empty code or an empty number ends the tap silently, with no message and no request.
        if (StringUtils.isEmpty(smsCode)) {
            return;
        }
        if (StringUtils.isEmpty(mobilePhoneNumber)) {
            return;
        }
        SmsVerifyReq smsVerifyReq = new SmsVerifyReq();
        smsVerifyReq.mobilePhoneNumber = mobilePhoneNumber;
        smsVerifyReq.smsCode = smsCode;
        // The dialog stays up until one of the callbacks below closes it.
        showLoadingDialog("正在登录...");
        UserRequest.verifySmsCode(smsVerifyReq, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                closeDialog();
                // A code the server refuses stops here, before the phone is bound.
                if (!data.is_success) {
                    showToast("验证码错误");
                    return;
                }
                // The verified number is remembered and is what binding below uses, so an edit
                // of the phone field during the request is not bound.
                currPhoneNumber = mobilePhoneNumber;
                // Passes null because this call comes from code rather than a view, and
                // clickLoginByPhone never reads its argument.
                clickLoginByPhone(null);
            }

            @Override
            public void onFail(String msg) {
                showToast("登录失败");
                closeDialog();
            }
        });
    }


    /**
     * Ignores its view and reads currPhoneNumber instead, so it only proceeds after verCode has
     * succeeded at least once.
     */
    public void clickLoginByPhone(View view) {
        String phoneNumber = currPhoneNumber;
        if (StringUtils.isEmpty(phoneNumber)) {
            showToast("手机号不存在！");
            return;
        }
        UserBus.wxUserBind(phoneNumber, photo, nickName, openId, sex, city,
                WxLoginActivity.this, new UserBus.OnLoginListener() {
                    @Override
                    public void onLogin(User user) {
                        closeDialog();
                        // With no student id, the student screen opens and this screen stays on
                        // the back stack. With a student id, the main screen opens and this screen
                        // finishes.
                        if (StringUtils.isEmpty(MyApp.getInstance().stuId)) {
                            Intent addIntent = new Intent(WxLoginActivity.this, StudentAddActivity.class);
                            startActivity(addIntent);
                        } else {
                            Intent mainIntent = new Intent(WxLoginActivity.this, MainActivity.class);
                            startActivity(mainIntent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed bind only closes the dialog, leaving the user on this screen to
                        // try again.
                        closeDialog();
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_login;
    }
}
