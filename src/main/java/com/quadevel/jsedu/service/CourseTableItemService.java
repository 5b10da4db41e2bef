/*
 * Declares Retrofit endpoints that add, delete and update a single CourseTableItem, each posting
 * the item as the body and returning a raw BaseResult.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.pojo.CourseTableItem;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CourseTableItemService {
    /**
     * CourseTableService uses the same prefix, so both interfaces resolve under courseTable/ and
     * differ only by endpoint name.
     */
    public static final String BASE_PATH = "courseTable/";

    @POST(BASE_PATH + "addCourseTableItem")
    Call<BaseResult> addCourseTableItem(@Body CourseTableItem item);

    @POST(BASE_PATH + "deleteCourseTableItem")
    Call<BaseResult> deleteCourseTableItem(@Body CourseTableItem item);

    @POST(BASE_PATH + "updateCourseTableItem")
    Call<BaseResult> updateCourseTableItem(@Body CourseTableItem item);
}
