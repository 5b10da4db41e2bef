/*
 * Wraps the circle audio endpoints of CircleAudioService in static helpers, each creating the
 * service from getRetrofit(), inherited from BaseRequest, and enqueuing one asynchronous call
 * whose outcome goes to the caller's ICallBack. A response with a parsed body goes to onSuccess
 * without its contents being inspected. A null body, as after an HTTP error, and any transport
 * failure go to onFail as text. No state is kept between calls, so the methods can be called in
 * any order.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.pojo.CircleAudio;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.service.CircleAudioService;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CircleAudioRequest extends BaseRequest {

    public static void queryCircleAudioList(User user, final ICallBack<BaseListResult<CircleAudio>> callBack) {
        // A new service proxy is created on every call; nothing is cached in this class.
        CircleAudioService service = getRetrofit().create(CircleAudioService.class);
        service.queryCircleAudios(user).enqueue(new Callback<BaseListResult<CircleAudio>>() {
            @Override
            public void onResponse(Call<BaseListResult<CircleAudio>> call, Response<BaseListResult<CircleAudio>> response) {
                // Retrofit leaves body() null for non-2xx responses, so an HTTP error lands in the
                // else branch rather than in onFailure.
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    // Concatenating with "" turns the error body object into its string form, or
                    // into "null" if errorBody() returns null; the content of the body is not read
                    // here.
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<CircleAudio>> call, Throwable t) {
                // Reached on I/O errors or failed conversion of the response; the text passed on
                // is Throwable.toString(), the class name followed by the message.
                callBack.onFail("" + t);
            }
        });
    }

    /**
     * The CircleAudio is handed to the service as is; the callback receives the BaseResult wrapper
     * with a String payload.
     */
    public static void removeCircleAudio(CircleAudio music, final ICallBack<BaseResult<String>> callBack) {
        CircleAudioService service = getRetrofit().create(CircleAudioService.class);
        service.removeCircleAudio(music).enqueue(new Callback<BaseResult<String>>() {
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

    /**
     * The id list is passed through unchanged, so the order of its entries is exactly what the
     * service receives.
     */
    public static void adjustMusicOrder(List<String> ids, final ICallBack<BaseResult<String>> callBack) {
        CircleAudioService service = getRetrofit().create(CircleAudioService.class);
        service.adjustMusicOrder(ids).enqueue(new Callback<BaseResult<String>>() {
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

    /**
     * Builds one multipart/form-data body with the text parts phone and duration first, then one
     * part named "file" per path, in list order. An empty list sends only the two text parts.
     */
    public static void uploadCircleMusic(List<String> files, String phone, String duration, final ICallBack<BaseResult<String>> callBack) {
        CircleAudioService service = getRetrofit().create(CircleAudioService.class);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("phone", phone)
                .addFormDataPart("duration", duration);
        for (String path : files) {
            // Creating the File does not touch the disk; getName() keeps only the last path
            // segment, so "/sdcard/rec/a.mp3" is sent with the filename "a.mp3".
            File file = new File(path);
            builder.addFormDataPart("file",
                    file.getName(), createImageBody(file));
        }
        service.uploadCircleMusic(builder.build()).enqueue(new Callback<BaseResult<String>>() {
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
