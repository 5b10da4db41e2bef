/*
 * Declares two Retrofit endpoints under scoreSubject/: one queries a ScoreSubject and returns it
 * typed, and the other saves one and returns a raw BaseResult.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.pojo.ScoreSubject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ScoreSubjectService {
    public static final String BASE_PATH = "scoreSubject/";

    @POST(BASE_PATH + "queryScoreSubject")
    Call<BaseResult<ScoreSubject>> queryScoreSubject(@Body ScoreSubject scoreSubject);

    @POST(BASE_PATH + "saveScoreSubject")
    Call<BaseResult> saveScoreSubject(@Body ScoreSubject scoreSubject);
}
