/*
 * Declares two Retrofit endpoints under stuCourse/ that query and save a FaultSubject; the query
 * returns a typed FaultSubject result and the save returns a raw BaseResult.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.pojo.FaultSubject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FaultSubjectService {
    public static final String BASE_PATH = "stuCourse/";

    @POST(BASE_PATH + "queryStuCourse")
    Call<BaseResult<FaultSubject>> queryStuCourse(@Body FaultSubject faultSubject);

    @POST(BASE_PATH + "saveStuCourse")
    Call<BaseResult> saveStuCourse(@Body FaultSubject faultSubject);
}
