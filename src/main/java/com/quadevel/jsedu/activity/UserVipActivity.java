/*
 * Membership purchase screen. It shows the cached user's avatar and nickname, queries VIP status
 * on every resume, and lists the purchasable VIP configurations as selectable cards. The first
 * configuration returned becomes currVipConfig, and tapping a card moves both the check mark and
 * that selection. payType, switched by the two payment rows, sends clickPay to WeChat or Alipay;
 * each path builds a PayOrderReq from currVipConfig, requests order data from the server, and
 * hands it to the matching SDK. Alipay's result is produced on a worker thread and passed back to
 * alipayHandler.
 */
package com.quadevel.jsedu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.alipay.AliPayResult;
import com.quadevel.jsedu.bean.vip.PayOrderReq;
import com.quadevel.jsedu.bean.vip.WxPayOrderRes;
import com.quadevel.jsedu.bus.ShareBus;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.pojo.UserVip;
import com.quadevel.jsedu.pojo.VipConfig;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.UserVipRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImageUtil;
import com.quadevel.jsedu.util.ScreenUtil;
import com.quadevel.jsedu.util.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

/**
 * 用户开通会员界面
 */
public class UserVipActivity extends BaseActivity {

    private ImageView headerImg;
    private TextView nickNameTv;
    private TextView vipStateTv;
    private ImageView vipTipImg;
    public ViewGroup vipConfigVg;
    private AppCompatCheckBox wxpayCB;
    private AppCompatCheckBox alipayCB;
    /**
     * Null until loadConfigs returns a non-empty list; both payment paths return silently while it
     * is null.
     */
    private VipConfig currVipConfig;
    /**
     * Defaults to WeChat; only the clickPay handlers change it.
     */
    private String payType = "wx";
    private View alipayBtn;
    /**
     * Created through the no-argument Handler constructor during activity construction, so it is
     * bound to the main thread's looper and receives the payment result there.
     */
    private Handler alipayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> objMap = (Map<String, String>) msg.obj;
            AliPayResult payResult = new AliPayResult(objMap);
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        findViews();
        //加载用户信息
        loadUserInfo();
        //加载配置信息
        loadConfigs();
    }

    @Override
    protected void findViews() {
        vipConfigVg = findViewById(R.id.vipConfigVg);
        headerImg = findViewById(R.id.headerImg);
        nickNameTv = findViewById(R.id.nickNameTv);
        vipStateTv = findViewById(R.id.vipStateTv);
        vipTipImg = findViewById(R.id.vipTipImg);

        wxpayCB = findViewById(R.id.wxpayCB);
        alipayCB = findViewById(R.id.alipayCB);
        alipayBtn = findViewById(R.id.alipayBtn);
        // The Alipay option is made visible only when the cached user has alipayEnable; otherwise
        // it keeps its visibility from the layout.
        if (MyApp.getInstance().user != null && MyApp.getInstance().user.alipayEnable) {
            alipayBtn.setVisibility(View.VISIBLE);
        }
    }

    private void loadUserInfo() {
        //加载用户头像
        loadUserHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying status in onResume means that coming back from a payment app, or from any other
        // screen, shows fresh membership state.
        loadVipInfo();
    }

    /**
     * Public with a single View parameter, which is the signature a layout android:onClick
     * attribute requires; the same holds for clickPayAli and clickPay.
     */
    public void clickPayWx(View v) {
        payType = "wx";
        showCBByPayType();
    }

    public void clickPayAli(View v) {
        payType = "alipay";
        showCBByPayType();
    }
    /**
     * Keeps the two checkboxes mutually exclusive by deriving both from payType.
     */
    private void showCBByPayType() {
        alipayCB.setChecked("alipay".equals(payType));
        wxpayCB.setChecked("wx".equals(payType));
    }

    /**
     * Any payType other than the two known values does nothing.
     */
    public void clickPay(View v) {
        if ("alipay".equals(payType)) {
            startAlipay();
        } else if ("wx".equals(payType)){
            startWxPay();
        }
    }

    /**
     * 微信支付
     */
    private void startWxPay() {
        if (currVipConfig == null) {
            return;
        }
        PayOrderReq payOrderReq = new PayOrderReq();

        // The price is multiplied by 100 and truncated to an int; for example, a price of 30 is
        // sent as 3000.
        payOrderReq.total = (int) (currVipConfig.price * 100);
        payOrderReq.description = currVipConfig.vipDesc;
        payOrderReq.phone = MyApp.getInstance().phone;
        payOrderReq.vipId = currVipConfig.vipId;

        UserVipRequest.wxReqOrder(payOrderReq, new BaseRequest.ICallBack<BaseResult<WxPayOrderRes>>() {
            @Override
            public void onSuccess(BaseResult<WxPayOrderRes> result) {
                WxPayOrderRes data = result.data;
                // A missing body or an empty prepay_id ends the flow with no message to the user.
                if (data == null || StringUtils.isEmpty(data.prepay_id)) {
                    return;
                }
                // Uses the WeChat API instance kept on ShareBus; it must be created there before
                // payment is tapped.
                IWXAPI api = ShareBus.api;
                PayReq request = new PayReq();
                request.appId = data.app_id;
                request.partnerId = data.mch_id;
                request.prepayId= data.prepay_id;
                //商家根据财付通文档填写的数据和签名
                request.packageValue = "Sign=WXPay";
                request.nonceStr= data.nonceStr;
                request.timeStamp= data.timeStamp;
                //商家根据微信开放平台文档对数据做的签名
                request.sign= data.sign;
                api.sendReq(request);
            }

            @Override
            public void onFail(String failMsg) {

            }
        });
    }

    /**
     * 支付宝支付
     */
    private void startAlipay() {
        if (currVipConfig == null) {
            return;
        }
        PayOrderReq payOrderReq = new PayOrderReq();

        // Builds the same order request as the WeChat path, in the same hundredths units.
        payOrderReq.total = (int) (currVipConfig.price * 100);
        payOrderReq.description = currVipConfig.vipDesc;
        payOrderReq.phone = MyApp.getInstance().phone;
        payOrderReq.vipId = currVipConfig.vipId;

        UserVipRequest.aliReqOrder(payOrderReq, new BaseRequest.ICallBack<BaseResult<WxPayOrderRes>>() {
            @Override
            public void onSuccess(BaseResult<WxPayOrderRes> result) {
                // The server's nonceStr field is passed to the SDK as the full order string.
                String payInfo = result.data.nonceStr;

                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(UserVipActivity.this);
                        // payV2 blocks until the Alipay flow ends, and its true flag asks the SDK
                        // to show its loading UI; the result map is posted to alipayHandler so it
                        // can be read on the main thread.
                        Map<String, String> result = alipay.payV2(payInfo, true);
                        Message msg = new Message();
                        msg.what = 124;
                        msg.obj = result;
                        alipayHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFail(String failMsg) {

            }
        });
    }

    private void loadVipInfo() {
        User user = new User();
        user.phone = MyApp.getInstance().phone;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        UserVipRequest.queryUserVipInfo(user, new BaseRequest.ICallBack<BaseResult<UserVip>>() {
            @Override
            public void onSuccess(BaseResult<UserVip> result) {
                // Non-VIP, missing data and an unsuccessful result are all shown as 还未开通会员 with
                // the normal star icon.
                UserVip userVip = result.data;
                if (userVip != null && userVip.isVip) {
                    String vipStateText = "";
                    // The end date is shown exactly as the server returns it; with no end date, a
                    // generic opened message is shown instead.
                    if (!StringUtils.isEmpty(userVip.vipEndDate)) {
                        vipStateText += ("您的会员于" + userVip.vipEndDate + "到期");
                    } else {
                        vipStateText += "你已开通会员";
                    }
                    vipStateTv.setText(vipStateText);
                    vipTipImg.setImageResource(R.mipmap.ic_target_snow);
                } else {
                    vipStateTv.setText("您还未开通会员");
                    vipTipImg.setImageResource(R.mipmap.ic_target_star_normal);
                }
            }

            @Override
            public void onFail(String failMsg) {

            }
        });
    }

    /**
     * Does nothing when no user is cached; otherwise it posts the nickname and avatar update onto
     * the header view's message queue so both run on the main thread.
     */
    private void loadUserHeader() {
        if (MyApp.getInstance().user != null) {
            String photoUrl = MyApp.getInstance().user.photoUrl;
            String nickName = MyApp.getInstance().user.nickName;
            headerImg.post(()->{
                nickNameTv.setText("" + nickName);
                // The photo is center-cropped and then cut into a circle, with header_def as the
                // fallback image.
                ImageUtil.loadPathByTransform(photoUrl, headerImg, R.mipmap.header_def, getApplicationContext(),
                        new CenterCrop(), new CropCircleWithBorderTransformation(0, -1));
            });
        }
    }

    private void loadConfigs() {
        UserVipRequest.queryVipConfigList(new BaseRequest.ICallBack<BaseListResult<VipConfig>>() {
            @Override
            public void onSuccess(BaseListResult<VipConfig> result) {
                // An empty or missing list leaves the previous cards and selection untouched.
                if (!CollectionUtils.isEmpty(result.dataList)) {
                    currVipConfig = result.dataList.get(0);
                    showConfigList(result.dataList);
                }
            }

            @Override
            public void onFail(String failMsg) {

            }
        });
    }

    private void showConfigList(List<VipConfig> dataList) {
        // Clears earlier cards, so child index i always matches dataList index i, which the click
        // handler below relies on.
        vipConfigVg.removeAllViews();
        int margin = ScreenUtil.dip2px(getApplicationContext(), 2);
        for (VipConfig vipConfig : dataList) {
            View btnVipBuy = View.inflate(getApplicationContext(), R.layout.item_vip_buy, null);
            TextView actPriceTv = btnVipBuy.findViewById(R.id.actPriceTv);
            TextView vipNameTv = btnVipBuy.findViewById(R.id.vipNameTv);
            AppCompatCheckBox checkbox = btnVipBuy.findViewById(R.id.checkbox);
            TextView vipUnitTv = btnVipBuy.findViewById(R.id.vipUnitTv);

            // Only the card whose vipId matches the current selection, ignoring case, starts
            // checked, which after a load is the first one.
            checkbox.setChecked(currVipConfig != null && currVipConfig.vipId.equalsIgnoreCase(vipConfig.vipId));

            vipNameTv.setText(vipConfig.vipName);
            // Concatenating with an empty string turns the price and unit into text; a null unit
            // name shows as null.
            actPriceTv.setText(vipConfig.price + "");
            vipUnitTv.setText(vipConfig.vipUnitName + "");
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = margin;
            vipConfigVg.addView(btnVipBuy, lp);
            btnVipBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rechecks every card by index against the tapped config; for example, with
                    // three cards, tapping the second leaves only index 1 checked and makes that
                    // config current.
                    int childCount = vipConfigVg.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        AppCompatCheckBox cb = (AppCompatCheckBox) vipConfigVg.getChildAt(i).findViewById(R.id.checkbox);
                        cb.setChecked(dataList.get(i).vipId.equalsIgnoreCase(vipConfig.vipId));
                        currVipConfig = vipConfig;
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_vip;
    }
}
