/*
 * Wraps the favourite-record endpoints of StuFavService in static helpers that turn each Retrofit
 * call into an ICallBack result. Every method builds the service proxy from the inherited
 * getRetrofit(), passes its argument through as given, and enqueues the call so the caller's
 * thread never blocks. Retrofit then reports through exactly one of onResponse or onFailure, and
 * each method maps that to exactly one onSuccess or onFail on the caller's callback. Three methods
 * read lists of favourite, fault and score records, while cancelFav and saveFav change one
 * favourite record and return a plain BaseResult.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.fav.QueryFavReq;
import com.quadevel.jsedu.pojo.StuFault;
import com.quadevel.jsedu.pojo.StuFav;
import com.quadevel.jsedu.pojo.StuScore;
import com.quadevel.jsedu.service.StuFavService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StuFavRequest extends BaseRequest {

    /**
     * Sends req as the filter for the favourite records. This method takes the same StuFav type as
     * saveFav and cancelFav, unlike the two list methods below, which take a QueryFavReq.
     */
    public static void queryFavList(StuFav req, ICallBack<BaseListResult<StuFav>> iCallBack) {
        // A new service proxy is built on every call, so nothing is kept in this class between
        // requests.
        Call<BaseListResult<StuFav>> call = getRetrofit().create(StuFavService.class).queryFavList(req);
        call.enqueue(new Callback<BaseListResult<StuFav>>() {
            @Override
            public void onResponse(Call<BaseListResult<StuFav>> call, Response<BaseListResult<StuFav>> response) {
                // Retrofit leaves body() null for non-2xx status codes, so this check is what
                // routes HTTP errors to onFail. Status fields inside a parsed result are not
                // checked here, so callers must inspect them.
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    // Concatenating with an empty string turns a null errorBody into the text
                    // "null" instead of throwing. That is what happens on a 2xx reply with no
                    // content.
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<StuFav>> call, Throwable t) {
                // Throwable.toString gives the class name and message, for example
                // "java.net.SocketTimeoutException: timeout" when the network times out.
                iCallBack.onFail("" + t);
            }
        });
    }

    public static void queryFavFaultList(QueryFavReq req, ICallBack<BaseListResult<StuFault>> iCallBack) {
        Call<BaseListResult<StuFault>> call = getRetrofit().create(StuFavService.class).queryFavFaultList(req);
        call.enqueue(new Callback<BaseListResult<StuFault>>() {
            @Override
            public void onResponse(Call<BaseListResult<StuFault>> call, Response<BaseListResult<StuFault>> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<StuFault>> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }

    public static void queryFavScoreList(QueryFavReq req, ICallBack<BaseListResult<StuScore>> iCallBack) {
        Call<BaseListResult<StuScore>> call = getRetrofit().create(StuFavService.class).queryFavScoreList(req);
        call.enqueue(new Callback<BaseListResult<StuScore>>() {
            @Override
            public void onResponse(Call<BaseListResult<StuScore>> call, Response<BaseListResult<StuScore>> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<StuScore>> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }

    public static void cancelFav(StuFav favrecord, ICallBack<BaseResult> iCallBack) {
        Call<BaseResult> call = getRetrofit().create(StuFavService.class).cancelFav(favrecord);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }

    public static void saveFav(StuFav favrecord, ICallBack<BaseResult> iCallBack) {
        Call<BaseResult> call = getRetrofit().create(StuFavService.class).saveFav(favrecord);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }
}
