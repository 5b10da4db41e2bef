/*
 * Declares Retrofit endpoints under stuFav/ that save and cancel a StuFav and list favourites,
 * either as StuFav entries or as the favourited StuScore and StuFault records.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.fav.QueryFavReq;
import com.quadevel.jsedu.pojo.StuFault;
import com.quadevel.jsedu.pojo.StuFav;
import com.quadevel.jsedu.pojo.StuScore;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StuFavService {
    public static final String BASE_PATH = "stuFav/";

    @POST(BASE_PATH + "saveFav")
    Call<BaseResult> saveFav(@Body StuFav stuFav);

    @POST(BASE_PATH + "cancelFav")
    Call<BaseResult> cancelFav(@Body StuFav stuFav);

    @POST(BASE_PATH + "queryFavList")
    Call<BaseListResult<StuFav>> queryFavList(@Body StuFav stuFav);

    /**
     * Both filtered lists take the same QueryFavReq body; only the endpoint and the element type,
     * StuScore or StuFault, differ.
     */
    @POST(BASE_PATH + "queryFavScoreList")
    Call<BaseListResult<StuScore>> queryFavScoreList(@Body QueryFavReq queryFavReq);

    @POST(BASE_PATH + "queryFavFaultList")
    Call<BaseListResult<StuFault>> queryFavFaultList(@Body QueryFavReq queryFavReq);
}
