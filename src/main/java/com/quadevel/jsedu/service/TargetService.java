/*
 * Declares the HTTP endpoints for a student's targets under the stuTarget path: listing, counting,
 * adding, removing, updating and grouping by state. Each method only builds a Retrofit Call, and
 * no request is sent until the caller executes or enqueues it.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.target.QueryTargetByStateRes;
import com.quadevel.jsedu.bean.target.QueryTargetReq;
import com.quadevel.jsedu.bean.target.QueryTargetRes;
import com.quadevel.jsedu.pojo.StuTarget;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TargetService {

//    查询目标列表
    @POST("stuTarget/queryTargets")
    Call<BaseListResult<StuTarget>> queryTargets(@Body QueryTargetReq queryTargetReq);
//    查询目标数目
    @POST("stuTarget/queryTargetCount")
    Call<BaseResult<QueryTargetRes>> queryTargetCount(@Body StuTarget stuTarget);
//    添加一条目标
    @POST("stuTarget/addTarget")
    Call<BaseResult> addTarget(@Body StuTarget stuTarget);
//删除一条目标
    @POST("stuTarget/removeTarget")
    Call<BaseResult> removeTarget(@Body StuTarget stuTarget);
//    修改一条目标
    @POST("stuTarget/updateTarget")
    Call<BaseResult> updateTarget(@Body StuTarget stuTarget);
//    按状态查询目标集合
    @POST("stuTarget/queryTargetsByState")
    Call<BaseResult<QueryTargetByStateRes>> queryTargetsByState(@Body QueryTargetReq queryTargetReq);
}
