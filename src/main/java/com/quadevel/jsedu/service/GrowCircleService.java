/*
 * Declares Retrofit endpoints under growCircle/ for saving, updating, listing, reading and
 * deleting GrowCircle posts, along with calls that fetch a command string, upload a video and
 * request an image-to-video combination. Saving, updating and the video upload take prebuilt
 * RequestBody instances, which Retrofit sends unconverted. The other calls post converted beans,
 * except the detail query, which uses path segments.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.ossFc.ConvImgToVideoFC;
import com.quadevel.jsedu.bean.ossFc.FfmpegCmdLocal;
import com.quadevel.jsedu.pojo.GrowCircle;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface GrowCircleService {
    public static final String BASE_PATH = "growCircle/";

    @POST(BASE_PATH + "saveGrowCircle")
    Call<BaseResult> saveGrowCircle(@Body RequestBody multipartBody);

    @POST(BASE_PATH + "updateGrowCircle")
    Call<BaseResult> updateGrowCircle(@Body RequestBody multipartBody);

    @POST(BASE_PATH + "queryCircleList")
    Call<BaseListResult<GrowCircle>> queryCircleList(@Body GrowCircle growCircle);

    /**
     * Both ids are path segments, and Retrofit rejects a null path value when it builds the
     * request.
     */
    @GET(BASE_PATH + "queryCircleDetail/{id}/{stuId}")
    Call<BaseResult<GrowCircle>> queryCircleDetail(@Path("id") String id, @Path("stuId") String stuId);

    @POST(BASE_PATH + "deleteGrowCircle")
    Call<BaseResult> deleteGrowCircle(@Body GrowCircle growCircle);

    @POST(BASE_PATH + "getCombineImgCmd")
    Call<BaseResult<String>> getCombineImgCmd(@Body FfmpegCmdLocal ffmpegCmdLocal);

    @POST(BASE_PATH + "uploadCircleVideo")
    Call<BaseResult> uploadCircleVideo(@Body RequestBody body);

    @POST(BASE_PATH + "combineImgToVideo")
    Call<BaseResult> combineImgToVideo(@Body ConvImgToVideoFC convImgToVideoFC);
}
