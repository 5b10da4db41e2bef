/*
 * Exposes the membership and payment endpoints of UserVipService as static helpers that create the
 * service from the shared Retrofit instance, enqueue the call and forward the outcome to an
 * ICallBack. Each helper maps results the same way: a non-null body goes to onSuccess, a response
 * without one goes to onFail with the error body's text, and a thrown failure goes to onFail with
 * the Throwable's text. The helpers are independent of one another, and none keeps state between
 * calls.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.vip.PayOrderReq;
import com.quadevel.jsedu.bean.vip.SaveVipReq;
import com.quadevel.jsedu.bean.vip.WxPayOrderRes;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.pojo.UserVip;
import com.quadevel.jsedu.pojo.VipConfig;
import com.quadevel.jsedu.service.UserVipService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserVipRequest extends BaseRequest {

    /**
     * The callback uses a raw BaseResult, so any payload reaches the caller without a compile-time
     * type.
     */
    public static void saveUserVip(SaveVipReq vipReq, final ICallBack<BaseResult> callBack) {
        UserVipService service = getRetrofit().create(UserVipService.class);
        service.saveUserVip(vipReq).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    // A 2xx reply with an empty 204 or 205 body also lands here; errorBody() is
                    // then null, so the message is "null".
                    callBack.onFail(response.errorBody() + "");
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                callBack.onFail(t + "");
            }
        });
    }

    /**
     * Posts the order request and expects a WxPayOrderRes payload back through the callback.
     */
    public static void wxReqOrder(PayOrderReq reqOrder,
                                  final ICallBack<BaseResult<WxPayOrderRes>> callBack) {
        UserVipService service = getRetrofit().create(UserVipService.class);
        service.wxReqOrder(reqOrder).enqueue(new Callback<BaseResult<WxPayOrderRes>>() {
            @Override
            public void onResponse(Call<BaseResult<WxPayOrderRes>> call,
                                   Response<BaseResult<WxPayOrderRes>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail(response.errorBody() + "");
                }
            }

            @Override
            public void onFailure(Call<BaseResult<WxPayOrderRes>> call, Throwable t) {
                callBack.onFail(t + "");
            }
        });
    }

    /**
     * Shares PayOrderReq and the WxPayOrderRes result type with wxReqOrder; only the service
     * method, and so the endpoint, differs.
     */
    public static void aliReqOrder(PayOrderReq orderReq,
                                   final ICallBack<BaseResult<WxPayOrderRes>> callBack) {
        UserVipService service = getRetrofit().create(UserVipService.class);
        service.aliReqOrder(orderReq).enqueue(new Callback<BaseResult<WxPayOrderRes>>() {
            @Override
            public void onResponse(Call<BaseResult<WxPayOrderRes>> call,
                                   Response<BaseResult<WxPayOrderRes>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail(response.errorBody() + "");
                }
            }

            @Override
            public void onFailure(Call<BaseResult<WxPayOrderRes>> call, Throwable t) {
                callBack.onFail(t + "");
            }
        });
    }

    /**
     * Posts the whole User object and expects a single UserVip result.
     */
    public static void queryUserVipInfo(User user, final ICallBack<BaseResult<UserVip>> callBack) {
        UserVipService service = getRetrofit().create(UserVipService.class);
        service.queryUserVipInfo(user).enqueue(new Callback<BaseResult<UserVip>>() {
            @Override
            public void onResponse(Call<BaseResult<UserVip>> call,
                                   Response<BaseResult<UserVip>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail(response.errorBody() + "");
                }
            }

            @Override
            public void onFailure(Call<BaseResult<UserVip>> call, Throwable t) {
                callBack.onFail(t + "");
            }
        });
    }

    /**
     * Takes no request argument because the service call has no body parameter; the result is a
     * list of VipConfig entries.
     */
    public static void queryVipConfigList(final ICallBack<BaseListResult<VipConfig>> callBack) {
        UserVipService service = getRetrofit().create(UserVipService.class);
        service.queryVipConfigList().enqueue(new Callback<BaseListResult<VipConfig>>() {
            @Override
            public void onResponse(Call<BaseListResult<VipConfig>> call,
                                   Response<BaseListResult<VipConfig>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail(response.errorBody() + "");
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<VipConfig>> call, Throwable t) {
                // A connection error or parse failure reaches the caller only as the Throwable's
                // toString text, not as the exception object.
                callBack.onFail(t + "");
            }
        });
    }

}
