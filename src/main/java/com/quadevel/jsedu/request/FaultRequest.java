/*
 * Static helpers that call StuFaultService to list, read, add, update, delete and export student
 * fault records, each creating the service from getRetrofit() and enqueuing one asynchronous call.
 * Add and update share one request shape: JsonUtil serialises the StuFault to JSON in a "body"
 * form part, followed by one "file" part per local path. Every callback follows the same rule: a
 * non-null body goes to onSuccess unexamined, while a missing body or a transport failure goes to
 * onFail as a string. Nothing is stored between calls.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.QueryFaultReq;
import com.quadevel.jsedu.bean.fault.ExportFaultReq;
import com.quadevel.jsedu.pojo.StuFault;
import com.quadevel.jsedu.service.StuFaultService;
import com.quadevel.jsedu.util.JsonUtil;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaultRequest extends BaseRequest {

    /**
     * The filters travel in QueryFaultReq unchanged; the records come back wrapped in a
     * BaseListResult.
     */
    public static void queryFaultList(QueryFaultReq faultReq, final ICallBack<BaseListResult<StuFault>> callBack) {
        StuFaultService service = getRetrofit().create(StuFaultService.class);
        service.queryFaultList(faultReq).enqueue(new Callback<BaseListResult<StuFault>>() {
            @Override
            public void onResponse(Call<BaseListResult<StuFault>> call, Response<BaseListResult<StuFault>> response) {
                // Non-2xx responses give a null body in Retrofit, so the HTTP error path is the
                // else branch below.
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    // "" + errorBody() gives the object's string form, or "null" when there is
                    // none; the error content itself is not read.
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<StuFault>> call, Throwable t) {
                // Covers I/O errors and failures to convert the response; the message is
                // Throwable.toString(), the class name then the message.
                callBack.onFail("" + t);
            }
        });
    }

    /**
     * The callback is typed with the raw BaseResult, so callers get the wrapper without a typed
     * payload.
     */
    public static void deleteStuFault(StuFault fault, final ICallBack<BaseResult> callBack) {
        StuFaultService service = getRetrofit().create(StuFaultService.class);
        service.deleteStuFault(fault).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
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
     * The "body" part is always first in the form, followed by the files in list order; with an
     * empty list only the JSON part is sent.
     */
    public static void addStuFault(List<String> files, StuFault fault, final ICallBack<BaseResult> callBack) {
        StuFaultService service = getRetrofit().create(StuFaultService.class);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("body", JsonUtil.convertObjToStr(fault));
        // Every file shares the part name "file"; each part's filename is the last segment of its
        // path, e.g. "/sdcard/x/p1.jpg" gives "p1.jpg".
        for (String path : files) {
            File file = new File(path);
            builder.addFormDataPart("file",
                    file.getName(), createImageBody(file));
        }
        service.saveStuFault(builder.build()).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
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
     * Same form layout as addStuFault but sent to the update endpoint; each entry of files is
     * opened as a local File, with no check for entries that are URLs.
     */
    public static void updateStuFault(List<String> files, StuFault fault, final ICallBack<BaseResult> callBack) {
        StuFaultService service = getRetrofit().create(StuFaultService.class);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("body", JsonUtil.convertObjToStr(fault));
        for (String path : files) {
            File file = new File(path);
            builder.addFormDataPart("file",
                    file.getName(), createImageBody(file));
        }
        service.updateStuFault(builder.build()).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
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
     * Both the fault id and the student id are passed through to the service unchanged.
     */
    public static void queryFaultById(String faultId, String stuId, final ICallBack<BaseResult<StuFault>> callBack) {
        // The single StuFault comes back inside a BaseResult, not a list, and is passed to
        // onSuccess as received.
        StuFaultService service = getRetrofit().create(StuFaultService.class);
        service.queryFaultById(faultId, stuId).enqueue(new Callback<BaseResult<StuFault>>() {
            @Override
            public void onResponse(Call<BaseResult<StuFault>> call, Response<BaseResult<StuFault>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<StuFault>> call, Throwable t) {
                callBack.onFail("" + t);
            }
        });
    }

    /**
     * The export answer arrives as a BaseResult<String>; this method passes it on without reading
     * the string.
     */
    public static void exportStuFaultList(ExportFaultReq exportFaultReq, final ICallBack<BaseResult<String>> callBack) {
        StuFaultService service = getRetrofit().create(StuFaultService.class);
        service.exportStuFaultList(exportFaultReq).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                callBack.onFail("" + t);
            }
        });
    }
}
