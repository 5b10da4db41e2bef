/*
 * Declares Retrofit endpoints under stuScore/ for saving, updating, listing, deleting and reading
 * StuScore records. Saving and updating take prebuilt RequestBody instances, which are sent
 * unconverted.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.score.QueryScoreReq;
import com.quadevel.jsedu.pojo.StuScore;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface StuScoreService {
    public static final String BASE_PATH = "stuScore/";

    @POST(BASE_PATH + "saveStuScore")
    Call<BaseResult> saveStuScore(@Body RequestBody multipartBody);

    @POST(BASE_PATH + "updateStuScore")
    Call<BaseResult> updateStuScore(@Body RequestBody multipartBody);

    @POST(BASE_PATH + "queryScoreList")
    Call<BaseListResult<StuScore>> queryScoreList(@Body QueryScoreReq queryScoreReq);

    @POST(BASE_PATH + "deleteStuScore")
    Call<BaseResult> deleteStuScore(@Body StuScore stuScore);

    /**
     * A GET whose two ids are percent-encoded path segments, so scoreId "7" and stuId "s1" give
     * stuScore/queryScoreDetail/7/s1.
     */
    @GET(BASE_PATH + "queryScoreDetail/{scoreId}/{stuId}")
    Call<BaseResult<StuScore>> queryScoreDetail(@Path("scoreId") String scoreId, @Path("stuId") String stuId);
}
