/*
 * Declares Retrofit endpoints under circleAudio/ for listing, uploading, reordering and removing
 * circle audio entries. Each method returns an unexecuted Call that the caller must execute or
 * enqueue.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.pojo.CircleAudio;
import com.quadevel.jsedu.pojo.User;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CircleAudioService {
    public static final String BASE_PATH = "circleAudio/";

    @POST(BASE_PATH + "queryCircleAudios")
    Call<BaseListResult<CircleAudio>> queryCircleAudios(@Body User user);

    /**
     * A prebuilt RequestBody is sent as given instead of passing through a converter.
     */
    @POST(BASE_PATH + "uploadCircleMusic")
    Call<BaseResult<String>> uploadCircleMusic(@Body RequestBody multipartBody);

    @POST(BASE_PATH + "adjustMusicOrder")
    Call<BaseResult<String>> adjustMusicOrder(@Body List<String> circleAudios);

    @POST(BASE_PATH + "removeCircleAudio")
    Call<BaseResult<String>> removeCircleAudio(@Body CircleAudio circleAudio);
}
