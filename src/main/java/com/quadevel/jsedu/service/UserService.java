package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.sms.SmsVerifyReq;
import com.quadevel.jsedu.bean.user.LoginPhoneReq;
import com.quadevel.jsedu.pojo.User;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 功能：用户相关 API
 */

public interface UserService {

//    向手机发出验证码
    @POST("user/requestSmsCode")
    public Call<BaseResult> requestSmsCode(@Body User user);
//    向手机发出验证码验证
    @POST("user/verifySmsCode")
    public Call<BaseResult> verifySmsCode(@Body SmsVerifyReq smsVerifyReq);
//    手机号或密码登录
    @POST("user/doLoginByPhone")
    public Call<BaseResult<User>> doLoginByPhone(@Body LoginPhoneReq loginPhoneReq);
//    通过用户ID查询用户信息
    @GET("user/findByUserId/{userId}")
    public Call<BaseResult<User>> findByUserId(@Path("userId") String userId);
//    修改用户信息
    @POST("user/updateUserInfo")
    public Call<BaseResult> updateUserInfo(@Body User user);
//    修改用户头像
    @POST("user/updateUserPhoto")
    public Call<BaseResult<User>> updateUserPhoto(@Body RequestBody requestBody);
//    微信登录
    @GET("user/wxLogin/{code}")
    Call<BaseResult<User>> wxLogin(@Path("code") String code);
//    调用支付宝登录的授权码
    @GET("user/alipayAuthCode")
    Call<BaseResult<String>> alipayAuthCode();
//调用微信绑定的API
    @POST("user/wxUserBind")
    Call<BaseResult<User>> wxUserBind(@Body User user);
//调用支付宝登录的API
    @GET("user/alipayBindUser/{auth_code}")
    Call<BaseResult<User>> alipayBindUser(@Path("auth_code") String authCode);
//注销用户
    @POST("user/removeAccount")
    Call<BaseResult> removeAccount(@Body User user);
}
