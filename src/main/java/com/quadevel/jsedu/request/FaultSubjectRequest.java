/*
 * Reads and saves a student's FaultSubject through FaultSubjectService, each helper enqueuing one
 * asynchronous Retrofit call built from getRetrofit(). A non-null response body is handed to
 * onSuccess unexamined; a null body, as after an HTTP error, or a failed call is reported to
 * onFail as text.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.pojo.FaultSubject;
import com.quadevel.jsedu.service.FaultSubjectService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaultSubjectRequest extends BaseRequest {

    /**
     * The same FaultSubject type serves as both query and result; the argument is sent as is.
     */
    public static void queryStuCourse(FaultSubject subject, final ICallBack<BaseResult<FaultSubject>> callBack) {
        FaultSubjectService service = getRetrofit().create(FaultSubjectService.class);
        service.queryStuCourse(subject).enqueue(new Callback<BaseResult<FaultSubject>>() {
            @Override
            public void onResponse(Call<BaseResult<FaultSubject>> call, Response<BaseResult<FaultSubject>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<FaultSubject>> call, Throwable t) {
                callBack.onFail("" + t);
            }
        });
    }

    /**
     * The callback uses the raw BaseResult, so only the wrapper reaches the caller, with no typed
     * payload.
     */
    public static void saveStuCourse(FaultSubject subject, final ICallBack<BaseResult> callBack) {
        FaultSubjectService service = getRetrofit().create(FaultSubjectService.class);
        service.saveStuCourse(subject).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    // String concatenation passes "null" when errorBody() returns null, so onFail
                    // never receives a null argument.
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
