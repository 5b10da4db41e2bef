/*
 * Connects callers to TimeModelService, covering whole time models, their detail entries, batch
 * state updates of time records and the record history query. Every method follows one pattern:
 * build the service proxy from the inherited getRetrofit(), pass the argument through unchanged
 * and enqueue. The asynchronous outcome then maps to exactly one onSuccess or onFail on the given
 * ICallBack. A parsed body of any content counts as success, while a missing body or a transport
 * failure counts as failure, with the cause flattened into a string. No state is held here, so
 * each call is independent and replies may arrive in any order.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.time.QueryTimeRecordReq;
import com.quadevel.jsedu.bean.time.QueryTimeRecordRes;
import com.quadevel.jsedu.pojo.TimeDetail;
import com.quadevel.jsedu.pojo.TimeModel;
import com.quadevel.jsedu.pojo.TimeRecord;
import com.quadevel.jsedu.service.TimeModelService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeModelRequest extends BaseRequest {

    /**
     * The TimeModel argument serves as the query filter, and the matches come back as
     * BaseListResult<TimeModel>.
     */
    public static void queryTimeModelList(TimeModel timeModel, ICallBack<BaseListResult<TimeModel>> iCallBack) {
        Call<BaseListResult<TimeModel>> call = getRetrofit().create(TimeModelService.class).queryTimeModelList(timeModel);
        call.enqueue(new Callback<BaseListResult<TimeModel>>() {
            @Override
            public void onResponse(Call<BaseListResult<TimeModel>> call, Response<BaseListResult<TimeModel>> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<TimeModel>> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }

    /**
     * modelId goes to the service unchecked; null or blank values are not caught here.
     */
    public static void queryTimeModel(String modelId, ICallBack<BaseResult<TimeModel>> iCallBack) {
        // A single id yields a single TimeModel wrapped in BaseResult, in contrast to the list
        // reply of queryTimeModelList.
        Call<BaseResult<TimeModel>> call = getRetrofit().create(TimeModelService.class).queryTimeModel(modelId);
        call.enqueue(new Callback<BaseResult<TimeModel>>() {
            @Override
            public void onResponse(Call<BaseResult<TimeModel>> call, Response<BaseResult<TimeModel>> response) {
                // body() is non-null only for a 2xx reply that carried content, so a 404 status,
                // for example, lands in the else branch.
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<TimeModel>> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }

    /**
     * Unlike updateTimeModel and removeTimeModel, the add reply is typed as BaseResult<TimeModel>,
     * so the caller can read back whatever model the server returns.
     */
    public static void addTimeModel(TimeModel timeModel, ICallBack<BaseResult<TimeModel>> iCallBack) {
        Call<BaseResult<TimeModel>> call = getRetrofit().create(TimeModelService.class).addTimeModel(timeModel);
        call.enqueue(new Callback<BaseResult<TimeModel>>() {
            @Override
            public void onResponse(Call<BaseResult<TimeModel>> call, Response<BaseResult<TimeModel>> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<TimeModel>> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }

    /**
     * Update, remove and updateUserStuTimeModel all send the whole TimeModel and receive an
     * untyped BaseResult, so the caller gets the server's status but no typed model.
     */
    public static void updateTimeModel(TimeModel timeModel, ICallBack<BaseResult> iCallBack) {
        Call<BaseResult> call = getRetrofit().create(TimeModelService.class).updateTimeModel(timeModel);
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

    public static void removeTimeModel(TimeModel timeModel, ICallBack<BaseResult> iCallBack) {
        Call<BaseResult> call = getRetrofit().create(TimeModelService.class).removeTimeModel(timeModel);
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
     * Takes the same TimeModel argument as updateTimeModel but calls a separate service endpoint,
     * so the two must not be swapped even though their signatures match.
     */
    public static void updateUserStuTimeModel(TimeModel timeModel, ICallBack<BaseResult> iCallBack) {
        Call<BaseResult> call = getRetrofit().create(TimeModelService.class).updateUserStuTimeModel(timeModel);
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
     * The detail methods for update, add and remove all parse their replies as
     * BaseResult<TimeDetail>, so even a removal hands a typed detail payload to the caller.
     */
    public static void updateTimeDetail(TimeDetail timeDetail, ICallBack<BaseResult<TimeDetail>> iCallBack) {
        Call<BaseResult<TimeDetail>> call = getRetrofit().create(TimeModelService.class).updateTimeDetail(timeDetail);
        call.enqueue(new Callback<BaseResult<TimeDetail>>() {
            @Override
            public void onResponse(Call<BaseResult<TimeDetail>> call, Response<BaseResult<TimeDetail>> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<TimeDetail>> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });

    }

    /**
     * Adds one TimeDetail per call. Adding several entries means several independent requests,
     * whose replies can come back in any order.
     */
    public static void addTimeDetail(TimeDetail timeDetail, ICallBack<BaseResult<TimeDetail>> iCallBack) {
        Call<BaseResult<TimeDetail>> call = getRetrofit().create(TimeModelService.class).addTimeDetail(timeDetail);
        call.enqueue(new Callback<BaseResult<TimeDetail>>() {
            @Override
            public void onResponse(Call<BaseResult<TimeDetail>> call, Response<BaseResult<TimeDetail>> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<TimeDetail>> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }

    /**
     * Removal sends the full TimeDetail rather than an id, and it still expects a TimeDetail
     * payload in the reply.
     */
    public static void removeTimeDetail(TimeDetail timeDetail, ICallBack<BaseResult<TimeDetail>> iCallBack) {
        Call<BaseResult<TimeDetail>> call = getRetrofit().create(TimeModelService.class).removeTimeDetail(timeDetail);
        call.enqueue(new Callback<BaseResult<TimeDetail>>() {
            @Override
            public void onResponse(Call<BaseResult<TimeDetail>> call, Response<BaseResult<TimeDetail>> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<TimeDetail>> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }

    /**
     * The whole list goes out in one request with one callback for the batch, so a failure is
     * reported once for all records. An empty list still sends a request.
     */
    public static void updateTimeDetailStateList(List<TimeRecord> timeRecords, ICallBack<BaseResult> iCallBack) {
        Call<BaseResult> call = getRetrofit().create(TimeModelService.class).updateTimeDetailStateList(timeRecords);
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
     * Unlike every other method here, the reply type QueryTimeRecordRes is not wrapped in
     * BaseResult or BaseListResult, so the callback receives that response object directly.
     */
    public static void queryTimeRecordList(QueryTimeRecordReq req, ICallBack<QueryTimeRecordRes> iCallBack) {
        Call<QueryTimeRecordRes> call = getRetrofit().create(TimeModelService.class).queryTimeRecordList(req);
        call.enqueue(new Callback<QueryTimeRecordRes>() {
            @Override
            public void onResponse(Call<QueryTimeRecordRes> call, Response<QueryTimeRecordRes> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    // For a failed reply the message is errorBody()'s string form, or "null" when
                    // there is no error body.
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<QueryTimeRecordRes> call, Throwable t) {
                // Both transport errors and failures to convert the response body arrive here, so
                // the message may name a network exception or a conversion exception.
                iCallBack.onFail("" + t);
            }
        });
    }

}
