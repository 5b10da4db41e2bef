/*
 * Four helpers each build one call from FaultTagService on the shared short-timeout client and
 * enqueue it with the same inline mapping. A parsed body goes to onSuccess, a missing body goes to
 * onFail with the error body's string, and a transport or conversion failure goes to onFail with
 * the throwable's string. Nothing is returned; results reach callers only through ICallBack on the
 * main thread. The four callback bodies are identical, so a change to one usually has to be
 * repeated in the other three.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.pojo.FaultTag;
import com.quadevel.jsedu.service.FaultTagService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers for the fault-reason tag endpoints, each enqueued asynchronously.
 */
public class FaultTagRequest extends BaseRequest {

    /**
     * Both values are path segments of the GET, so neither may be null.
     */
    public static void queryFaultTags(String phone, String stuId, final ICallBack<BaseListResult<FaultTag>> callBack) {
        // A fresh service proxy per call; the Retrofit instance is shared.
        FaultTagService service = getRetrofit().create(FaultTagService.class);
        service.queryFaultTags(phone, stuId).enqueue(new Callback<BaseListResult<FaultTag>>() {
            @Override
            public void onResponse(Call<BaseListResult<FaultTag>> call, Response<BaseListResult<FaultTag>> response) {
                if (response.body() != null) {
                    // The list reply is passed on unchecked, so is_success may be false or
                    // dataList null.
                    callBack.onSuccess(response.body());
                } else {
                    // Non-2xx replies land here; "" + makes a null errorBody read "null".
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<FaultTag>> call, Throwable t) {
                // Timeouts, network errors and Gson failures all arrive as this throwable's
                // string.
                callBack.onFail("" + t);
            }
        });
    }

    /**
     * BaseResult is used raw here, so its data field is untyped Object for the caller.
     */
    public static void addFaultTag(FaultTag faultTag, final ICallBack<BaseResult> callBack) {
        FaultTagService service = getRetrofit().create(FaultTagService.class);
        service.addFaultTag(faultTag).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // Success means only that a body was parsed; is_success and rtn_message still need
                // checking.
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // callBack must be non-null, as it is called here without a check.
                callBack.onFail("" + t);
            }
        });
    }

    /**
     * Sends the whole FaultTag as given; the reply is mapped the same way as in addFaultTag.
     */
    public static void updateFaultTag(FaultTag faultTag, final ICallBack<BaseResult> callBack) {
        FaultTagService service = getRetrofit().create(FaultTagService.class);
        service.updateFaultTag(faultTag).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    // The error body's string form, not its content, is handed over.
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                callBack.onFail("" + t);
            }
        });
    }

    /**
     * Removal also posts the full FaultTag object, not just an id.
     */
    public static void removeFaultTag(FaultTag faultTag, final ICallBack<BaseResult> callBack) {
        FaultTagService service = getRetrofit().create(FaultTagService.class);
        service.removeFaultTag(faultTag).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    // An HTTP error code yields onFail here, while a transport failure takes
                    // onFailure below.
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Any failure before a response is reported with the throwable's string, just as
                // in the other three helpers.
                callBack.onFail("" + t);
            }
        });
    }
}
