/*
 * Reads and saves ScoreSubject records through ScoreSubjectService, each helper building the
 * service from getRetrofit() and enqueuing one asynchronous call. A non-null response body goes to
 * onSuccess unexamined; a null body, as after an HTTP error, or a failed call goes to onFail as
 * text.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.pojo.ScoreSubject;
import com.quadevel.jsedu.service.ScoreSubjectService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreSubjectRequest extends BaseRequest {

    /**
     * The ScoreSubject argument is sent as is, and a single ScoreSubject comes back inside a
     * BaseResult.
     */
    public static void queryScoreSubject(ScoreSubject subject, final ICallBack<BaseResult<ScoreSubject>> callBack) {
        ScoreSubjectService service = getRetrofit().create(ScoreSubjectService.class);
        service.queryScoreSubject(subject).enqueue(new Callback<BaseResult<ScoreSubject>>() {
            @Override
            public void onResponse(Call<BaseResult<ScoreSubject>> call, Response<BaseResult<ScoreSubject>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<ScoreSubject>> call, Throwable t) {
                callBack.onFail("" + t);
            }
        });
    }

    /**
     * The callback uses the raw BaseResult, so the caller receives the wrapper with no typed
     * payload.
     */
    public static void saveScoreSubject(ScoreSubject subject, final ICallBack<BaseResult> callBack) {
        ScoreSubjectService service = getRetrofit().create(ScoreSubjectService.class);
        service.saveScoreSubject(subject).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    // String concatenation turns a missing error body into "null", so onFail never
                    // receives a null argument.
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                callBack.onFail("" + t);
            }
        });
    }
}
