package com.quadevel.jsedu.request;

import android.os.Handler;
import android.os.Looper;

import com.quadevel.jsedu.app.Constants;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the request helpers: the Retrofit clients for the backend.
 */
public class BaseRequest {

    private static Retrofit retrofit;
    private static Retrofit longRetrofit;

    public interface ICallBack<T> {
        void onSuccess(T t);

        void onFail(String msg);
    }

    public static synchronized Retrofit getRetrofit() {
        // Built once on first use. synchronized stops two threads from each building a client.
        if (retrofit == null) {
            retrofit = build(new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build());
        }
        return retrofit;
    }

    /** The same backend with long timeouts, for work the server takes long over. */
    public static synchronized Retrofit getLongRetrofit() {
        if (longRetrofit == null) {
            // A separate client with 10-minute read and write timeouts. The connect timeout stays
            // at 15 seconds.
            longRetrofit = build(new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.MINUTES)
                    .writeTimeout(10, TimeUnit.MINUTES)
                    .build());
        }
        return longRetrofit;
    }

    private static Retrofit build(OkHttpClient client) {
        // Both clients share the base URL, Gson and main-thread callbacks. Only the timeouts
        // differ.
        return new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .client(client)
                // Replies are handed to the callers on the main thread, as screens update views.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /** A file part of a multipart body: images, audio or video. */
    public static RequestBody createImageBody(File file) {
        // Sent as generic bytes whatever the file is, so this type does not tell an image from a
        // video.
        return RequestBody.create(MediaType.parse("application/octet-stream"), file);
    }
}
