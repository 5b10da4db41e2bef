/*
 * A button that asks the server to text a verification code to the phone number typed in a linked
 * field, then shows a 60-second countdown on itself and ignores clicks until it ends. isTimeUp is
 * cleared by the timer's ticks and set again when the timer finishes, which also restores the
 * button's text.
 */
package com.quadevel.jsedu.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.UserRequest;
import com.luck.picture.lib.utils.ToastUtils;

public class VerifyCodeView extends androidx.appcompat.widget.AppCompatButton implements View.OnClickListener {

    private MyCount mc;
    private TextView phoneInputor;
    private boolean isTimeUp = true;
    private TextView codeInputor;
    public VerifyCodeView(Context context) {
        super(context);
        mc = new MyCount(60 * 1000, 1000); //第一个参数是总时间，第二个参数是什么时候减一次(每隔多少秒来更新页面上的内容)
        setOnClickListener(this);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mc = new MyCount(60 * 1000, 1000);
        setOnClickListener(this);
    }
    public void startTimer(){
       mc.start();
    }
    public void setPhoneInputor(TextView phoneInputor, TextView codeInputor) {
        this.phoneInputor = phoneInputor;
        this.codeInputor = codeInputor;
    }

    /**
     * Spaces are stripped from the number. The click is ignored without feedback when no phone
     * field is linked, the number is empty or not 11 characters, or a countdown is running. The
     * timer starts before the request, so a failed request still locks the button for the full
     * minute.
     */
    @Override
    public void onClick(View v) {
        if(phoneInputor!=null){
            String phoneNumber = phoneInputor.getText().toString().trim().replace(" ","");
            if("".equals(phoneNumber)) return;
            if(!isTimeUp) return;
            if(phoneNumber.length()!=11) return;
            startTimer();
            User user = new User();
            user.phone = phoneNumber;
            UserRequest.requestSmsCode(user, new BaseRequest.ICallBack<BaseResult<User>>() {
                @Override
                public void onSuccess(BaseResult<User> data) {
                    ToastUtils.showToast(getContext(),"验证码获取成功");
                }

                @Override
                public void onFail(String errorMsg) {
                    ToastUtils.showToast(getContext(),"验证码获取失败");
                }
            });
        }
    }


    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isTimeUp = true;
            setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isTimeUp = false;
            // Integer division of the remaining milliseconds: with 59,400 ms left the button shows
            // 59s.
            String timeLeft = (millisUntilFinished/1000)+"s";
            setText(timeLeft);
        }
    }
}
