/*
 * Declares one Retrofit endpoint, school/querySchoolListByKey, which posts a SearchKey and returns
 * a list of School records.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.SearchKey;
import com.quadevel.jsedu.pojo.School;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SchoolService {
    public static final String BASE_PATH = "school/";

    @POST(BASE_PATH + "querySchoolListByKey")
    Call<BaseListResult<School>> querySchoolListByKey(@Body SearchKey searchKey);
}
