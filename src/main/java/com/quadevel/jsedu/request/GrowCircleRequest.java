/*
 * Helpers for GrowCircleService that list, read, delete, add and update posts, upload a single
 * video, fetch a combine command and request an image-to-video conversion. Add and update post a
 * multipart form made of the GrowCircle as a JSON "body" part followed by "file" parts; update
 * skips entries that are already URLs. combineImgToVideo is the only helper built from
 * getLongRetrofit(); all the others use getRetrofit(). Each helper enqueues one asynchronous call,
 * routes a non-null body to onSuccess and anything else to onFail, and keeps no state between
 * calls.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.ossFc.ConvImgToVideoFC;
import com.quadevel.jsedu.bean.ossFc.FfmpegCmdLocal;
import com.quadevel.jsedu.pojo.GrowCircle;
import com.quadevel.jsedu.service.GrowCircleService;
import com.quadevel.jsedu.util.JsonUtil;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GrowCircleRequest extends BaseRequest {

    /**
     * The GrowCircle argument serves as the query object; the results come wrapped in a
     * BaseListResult.
     */
    public static void queryGrowCircleList(GrowCircle growCircle, final ICallBack<BaseListResult<GrowCircle>> callBack) {
        GrowCircleService service = getRetrofit().create(GrowCircleService.class);
        service.queryCircleList(growCircle).enqueue(new Callback<BaseListResult<GrowCircle>>() {
            @Override
            public void onResponse(Call<BaseListResult<GrowCircle>> call, Response<BaseListResult<GrowCircle>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    // Reached for non-2xx responses, where Retrofit gives no parsed body; "" +
                    // errorBody() yields its string form, or "null".
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<GrowCircle>> call, Throwable t) {
                // Covers an I/O or conversion error; Throwable.toString() gives the class name and
                // the message.
                callBack.onFail("" + t);
            }
        });
    }

    /**
     * filePath is a local file path, uploaded as a single "file" part.
     */
    public static void uploadCircleVideo(String filePath, final ICallBack<BaseResult> callBack) {
        GrowCircleService service = getRetrofit().create(GrowCircleService.class);
        // The form has exactly one part, the file, and no JSON metadata travels with it.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The path is not checked here; getName() supplies the part's filename, e.g.
        // "/sdcard/DCIM/v.mp4" yields "v.mp4".
        File file = new File(filePath);
        builder.addFormDataPart("file",
                file.getName(), createImageBody(file));
        service.uploadCircleVideo(builder.build()).enqueue(new Callback<BaseResult>() {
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
     * The whole GrowCircle object is sent, and the callback receives the raw BaseResult.
     */
    public static void deleteGrowCircle(GrowCircle growCircle, final ICallBack<BaseResult> callBack) {
        GrowCircleService service = getRetrofit().create(GrowCircleService.class);
        service.deleteGrowCircle(growCircle).enqueue(new Callback<BaseResult>() {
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

    public static void combineImgToVideo(ConvImgToVideoFC command, final ICallBack<BaseResult> callBack) {
        // Built from getLongRetrofit() rather than getRetrofit(), so this call uses whatever
        // client that factory configures, unlike every other helper here.
        GrowCircleService service = getLongRetrofit().create(GrowCircleService.class);
        service.combineImgToVideo(command).enqueue(new Callback<BaseResult>() {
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
     * Sends the FfmpegCmdLocal as given and hands back the server's BaseResult<String> without
     * reading its payload.
     */
    public static void getCombineImgCmd(FfmpegCmdLocal cmd, final ICallBack<BaseResult<String>> callBack) {
        GrowCircleService service = getRetrofit().create(GrowCircleService.class);
        service.getCombineImgCmd(cmd).enqueue(new Callback<BaseResult<String>>() {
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

    public static void addGrowCircle(List<String> files, GrowCircle growCircle, final ICallBack<BaseResult> callBack) {
        GrowCircleService service = getRetrofit().create(GrowCircleService.class);
        // The JSON of the post comes first, followed by one "file" part per path in list order; an
        // empty list sends only the JSON.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("body", JsonUtil.convertObjToStr(growCircle));
        for (String path : files) {
            File file = new File(path);
            builder.addFormDataPart("file",
                    file.getName(), createImageBody(file));
        }
        service.saveGrowCircle(builder.build()).enqueue(new Callback<BaseResult>() {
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

    public static void updateGrowCircle(List<String> files, GrowCircle growCircle, final ICallBack<BaseResult> callback) {
        GrowCircleService service = getRetrofit().create(GrowCircleService.class);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("body", JsonUtil.convertObjToStr(growCircle));
        for (String path : files) {
            // remote entries are already on the server, only local files are uploaded
            if (path.startsWith("http")) {
                continue;
            }
            File file = new File(path);
            builder.addFormDataPart("file",
                    file.getName(), createImageBody(file));
        }
        // The form is sent even when the loop added no file parts.
        service.updateGrowCircle(builder.build()).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                callback.onFail("" + t);
            }
        });
    }

    /**
     * phone and postId go to the service as two separate arguments, unchanged; the post comes back
     * as a single BaseResult.
     */
    public static void queryCircleDetail(String phone, String postId, final ICallBack<BaseResult<GrowCircle>> callBack) {
        GrowCircleService service = getRetrofit().create(GrowCircleService.class);
        service.queryCircleDetail(phone, postId).enqueue(new Callback<BaseResult<GrowCircle>>() {
            @Override
            public void onResponse(Call<BaseResult<GrowCircle>> call, Response<BaseResult<GrowCircle>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<GrowCircle>> call, Throwable t) {
                callBack.onFail("" + t);
            }
        });
    }
}
