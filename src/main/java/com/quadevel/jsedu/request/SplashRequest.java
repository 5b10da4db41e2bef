/*
 * Fetches the list of splash entries through SplashService, always filtering with isActive set to
 * "Y", and reports the list result to onSuccess, or an HTTP error or a transport failure to
 * onFail.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.splash.QuerySplashReq;
import com.quadevel.jsedu.bean.splash.Splash;
import com.quadevel.jsedu.service.SplashService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashRequest extends BaseRequest {

    public static void querySplashList(final ICallBack<BaseListResult<Splash>> callBack) {
        SplashService service = getRetrofit().create(SplashService.class);
        // Callers cannot pass their own filter: a fresh QuerySplashReq is built on every call and
        // only isActive is set, leaving its other fields as the constructor sets them.
        QuerySplashReq req = new QuerySplashReq();
        req.isActive = "Y";
        service.querySplashList(req).enqueue(new Callback<BaseListResult<Splash>>() {
            @Override
            public void onResponse(Call<BaseListResult<Splash>> call, Response<BaseListResult<Splash>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<Splash>> call, Throwable t) {
                callBack.onFail("" + t);
            }
        });
    }
}
