/*
 * Declares the membership endpoints: reading a user's VIP status, listing the VIP configurations
 * on offer, saving VIP data, and creating payment orders through WeChat or Alipay.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.vip.PayOrderReq;
import com.quadevel.jsedu.bean.vip.SaveVipReq;
import com.quadevel.jsedu.bean.vip.WxPayOrderRes;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.pojo.UserVip;
import com.quadevel.jsedu.pojo.VipConfig;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Both payment methods send PayOrderReq and read the reply into WxPayOrderRes, the Alipay one
 * included, though it sits under the alipay path. queryVipConfigList is a plain GET with no body.
 */
public interface UserVipService {
//查询用户的VIP信息
    @POST("user_vip/queryUserVipInfo")
    Call<BaseResult<UserVip>> queryUserVipInfo(@Body User user);
//查询会员配置列表
    @GET("vip_config/queryVipConfigList")
    Call<BaseListResult<VipConfig>> queryVipConfigList();
//保存用户VIP信息
    @POST("user_vip/saveUserVip")
    Call<BaseResult> saveUserVip(@Body SaveVipReq saveVipReq);
//请求微信会员支付订单
    @POST("pay/wxReqOrder")
    Call<BaseResult<WxPayOrderRes>> wxReqOrder (@Body PayOrderReq payOrderReq);
//请求支付宝会员支付订单
    @POST("alipay/aliReqOrder")
    Call<BaseResult<WxPayOrderRes>> aliReqOrder(@Body PayOrderReq payOrderReq);
}
