/*
 * Declares one Retrofit endpoint, splash/querySplashList, which posts a QuerySplashReq and returns
 * a list of Splash entries.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.splash.QuerySplashReq;
import com.quadevel.jsedu.bean.splash.Splash;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SplashService {
    public static final String BASE_PATH = "splash/";

    @POST(BASE_PATH + "querySplashList")
    Call<BaseListResult<Splash>> querySplashList(@Body QuerySplashReq querySplashReq);

}
