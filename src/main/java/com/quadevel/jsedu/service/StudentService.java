/*
 * Declares the Retrofit endpoints under userStudent/ that UserStuRequest wraps: multipart add and
 * update, a plain-body id update, list and removal, and a single-student GET.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.pojo.UserStu;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface StudentService {
    public static final String BASE_PATH = "userStudent/";

    /**
     * The caller must supply a complete multipart body, sent unconverted; UserStuRequest builds
     * one with a "body" JSON part followed by "file" parts.
     */
    @POST(BASE_PATH + "addUserStudent")
    Call<BaseResult<UserStu>> addUserStudent(@Body RequestBody imagesMultipartBody);

    @POST(BASE_PATH + "updateUserStudent")
    Call<BaseResult<UserStu>> updateUserStudent(@Body RequestBody imagesMultipartBody);

    @POST(BASE_PATH + "updateUserStuId")
    Call<BaseResult<UserStu>> updateUserStuId(@Body UserStu userStu);

    @POST(BASE_PATH + "queryUserStudentList")
    Call<BaseListResult<UserStu>> queryUserStudentList(@Body UserStu userStu);

    @POST(BASE_PATH + "removeStudent")
    Call<BaseResult<UserStu>> removeStudent(@Body UserStu userStu);

    /**
     * The id becomes the last path segment, so "s1" gives userStudent/queryUserStudent/s1.
     */
    @GET(BASE_PATH + "queryUserStudent/{stuId}")
    Call<BaseResult<UserStu>> queryUserStudent(@Path("stuId") String stuId);
}
