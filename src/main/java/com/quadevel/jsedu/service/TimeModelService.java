/*
 * Declares the HTTP endpoints under the timeModel path for time templates, the detail entries
 * inside them, and the time records that track each detail's state. Templates and details travel
 * whole as request bodies, except in queryTimeModel, which puts the key into the URL. Each method
 * returns an unsent Retrofit Call that the caller must execute or enqueue.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.time.QueryTimeRecordReq;
import com.quadevel.jsedu.bean.time.QueryTimeRecordRes;
import com.quadevel.jsedu.pojo.TimeDetail;
import com.quadevel.jsedu.pojo.TimeModel;
import com.quadevel.jsedu.pojo.TimeRecord;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The result wrappers differ: queryTimeRecordList parses straight into QueryTimeRecordRes, not a
 * BaseResult. updateTimeDetailStateList posts the whole List of records as one body, while
 * updateTimeDetailState sends one record. A null modelId in queryTimeModel makes Retrofit throw
 * when the request is built.
 */
public interface TimeModelService {
//    查询我所有的时间模板
    @POST("timeModel/queryTimeModelList")
    Call<BaseListResult<TimeModel>> queryTimeModelList(@Body TimeModel timeModel);
//    查询一个时间模板,通过主键
    @GET("timeModel/queryTimeModel/{modelId}")
    Call<BaseResult<TimeModel>> queryTimeModel(@Path("modelId") String modelId);
//    添加一个时间模板
    @POST("timeModel/addTimeModel")
    Call<BaseResult<TimeModel>> addTimeModel(@Body TimeModel timeModel);
//    删除一个时间模板
    @POST("timeModel/removeTimeModel")
    Call<BaseResult> removeTimeModel(@Body TimeModel timeModel);
//    修改一个时间模板
    @POST("timeModel/updateTimeModel")
    Call<BaseResult> updateTimeModel(@Body TimeModel timeModel);
//    添加一条时间模板详情
    @POST("timeModel/addTimeDetail")
    Call<BaseResult<TimeDetail>> addTimeDetail(@Body TimeDetail timeDetail);
//    删除一条时间模板详情
    @POST("timeModel/removeTimeDetail")
    Call<BaseResult<TimeDetail>> removeTimeDetail(@Body TimeDetail timeDetail);
//    修改一条时间模板详情
    @POST("timeModel/updateTimeDetail")
    Call<BaseResult<TimeDetail>> updateTimeDetail(@Body TimeDetail timeDetail);
//    查询时间记录表
    @POST("timeModel/queryTimeRecordList")
    Call<QueryTimeRecordRes> queryTimeRecordList(@Body QueryTimeRecordReq queryTimeRecordReq);
//    更新时间记录表
    @POST("timeModel/updateTimeDetailState")
    Call<BaseResult> updateTimeDetailState(@Body TimeRecord timeRecord);
//    更新用户默认时间模板
    @POST("timeModel/updateUserStuTimeModel")
    Call<BaseResult> updateUserStuTimeModel(@Body TimeModel timeModel);
//    更新时间模板详情列表
    @POST("timeModel/updateTimeDetailStateList")
    Call<BaseResult> updateTimeDetailStateList(@Body List<TimeRecord> timeRecords);
}
