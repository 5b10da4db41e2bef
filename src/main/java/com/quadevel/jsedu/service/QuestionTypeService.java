/*
 * Declares Retrofit endpoints under questionType/ that add, remove, update and list QuestionType
 * records, each posting a QuestionType as the body.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.pojo.QuestionType;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface QuestionTypeService {
    public static final String BASE_PATH = "questionType/";

    @POST(BASE_PATH + "addQuestionType")
    Call<BaseResult> addQuestionType(@Body QuestionType questionType);

    @POST(BASE_PATH + "removeQuestionType")
    Call<BaseResult> removeQuestionType(@Body QuestionType questionType);

    @POST(BASE_PATH + "updateQuestionType")
    Call<BaseResult> updateQuestionType(@Body QuestionType questionType);

    /**
     * The list query also posts a QuestionType, but it returns a BaseListResult instead of a raw
     * BaseResult.
     */
    @POST(BASE_PATH + "queryQuestionTypes")
    Call<BaseListResult<QuestionType>> queryQuestionTypes(@Body QuestionType questionType);

}
