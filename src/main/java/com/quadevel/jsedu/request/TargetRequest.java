/*
 * Gives static entry points to TargetService for reading, counting and changing student targets.
 * Each method creates the service proxy from the inherited Retrofit instance and enqueues the
 * call. It then translates Retrofit's onResponse or onFailure into a single onSuccess or onFail on
 * the supplied ICallBack. Nothing is stored between calls, so the methods can run in any order and
 * concurrently, and their replies arrive in whatever order the server answers.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.target.QueryTargetByStateRes;
import com.quadevel.jsedu.bean.target.QueryTargetReq;
import com.quadevel.jsedu.bean.target.QueryTargetRes;
import com.quadevel.jsedu.pojo.StuTarget;
import com.quadevel.jsedu.service.TargetService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TargetRequest extends BaseRequest {

    /**
     * Returns the matching targets as one flat BaseListResult. Compare queryTargetsByState, which
     * takes the same QueryTargetReq but expects a different reply shape.
     */
    public static void queryTargets(QueryTargetReq queryTargetReq, ICallBack<BaseListResult<StuTarget>> iCallBack) {
        Call<BaseListResult<StuTarget>> call = getRetrofit().create(TargetService.class).queryTargets(queryTargetReq);
        call.enqueue(new Callback<BaseListResult<StuTarget>>() {
            @Override
            public void onResponse(Call<BaseListResult<StuTarget>> call, Response<BaseListResult<StuTarget>> response) {
                // Only a non-null body counts as success, so a 2xx reply with an empty body goes
                // to onFail with the text "null".
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<StuTarget>> call, Throwable t) {
                // The callback receives t's toString, which is the class name plus message, so the
                // stack trace is not passed on.
                iCallBack.onFail("" + t);
            }
        });

    }

    /**
     * The reply is parsed into a single QueryTargetByStateRes object, so callers get one result
     * object rather than a list of StuTarget.
     */
    public static void queryTargetsByState(QueryTargetReq queryTargetReq, ICallBack<BaseResult<QueryTargetByStateRes>> iCallBack) {
        Call<BaseResult<QueryTargetByStateRes>> call = getRetrofit().create(TargetService.class).queryTargetsByState(queryTargetReq);
        call.enqueue(new Callback<BaseResult<QueryTargetByStateRes>>() {
            @Override
            public void onResponse(Call<BaseResult<QueryTargetByStateRes>> call, Response<BaseResult<QueryTargetByStateRes>> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<QueryTargetByStateRes>> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }

    /**
     * addTarget, updateTarget and removeTarget all send the whole StuTarget and expect a bare
     * BaseResult with no typed payload, so the caller gets the server's status but no typed
     * record.
     */
    public static void addTarget(StuTarget stuTarget, ICallBack<BaseResult> iCallBack) {
        Call<BaseResult> call = getRetrofit().create(TargetService.class).addTarget(stuTarget);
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

    public static void updateTarget(StuTarget stuTarget, ICallBack<BaseResult> iCallBack) {
        Call<BaseResult> call = getRetrofit().create(TargetService.class).updateTarget(stuTarget);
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

    /**
     * Removal sends the full StuTarget object rather than an id, so the caller must fill in
     * whatever fields the service uses to find the record.
     */
    public static void removeTarget(StuTarget stuTarget, ICallBack<BaseResult> iCallBack) {
        Call<BaseResult> call = getRetrofit().create(TargetService.class).removeTarget(stuTarget);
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

    /**
     * Unlike the two query methods, this takes a StuTarget as the filter, and it parses the count
     * reply into BaseResult<QueryTargetRes>.
     */
    public static void queryTargetCount(StuTarget stuTarget, ICallBack<BaseResult<QueryTargetRes>> iCallBack) {
        Call<BaseResult<QueryTargetRes>> call = getRetrofit().create(TargetService.class).queryTargetCount(stuTarget);
        call.enqueue(new Callback<BaseResult<QueryTargetRes>>() {
            @Override
            public void onResponse(Call<BaseResult<QueryTargetRes>> call, Response<BaseResult<QueryTargetRes>> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<QueryTargetRes>> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }

}
