/*
 * Declares Retrofit endpoints under courseTable/ for creating, deleting, updating and querying
 * course tables. Deleting and querying use dedicated request beans, while the other calls post the
 * CourseTable itself.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.course.DelScheduleReq;
import com.quadevel.jsedu.bean.course.QueryScheduleReq;
import com.quadevel.jsedu.pojo.CourseTable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CourseTableService {
    public static final String BASE_PATH = "courseTable/";

    @POST(BASE_PATH + "addCourseTable")
    Call<BaseResult> addCourseTable(@Body CourseTable courseTable);

    @POST(BASE_PATH + "deleteCourseTable")
    Call<BaseResult> deleteCourseTable(@Body DelScheduleReq delScheduleReq);

    @POST(BASE_PATH + "updateCourseTable")
    Call<BaseResult> updateCourseTable(@Body CourseTable courseTable);

    /**
     * Takes the same CourseTable body as updateCourseTable but posts to the separate path
     * courseTable/updateUserStuCourseTable.
     */
    @POST(BASE_PATH + "updateUserStuCourseTable")
    Call<BaseResult> updateUserStuCourseTable(@Body CourseTable courseTable);

    @POST(BASE_PATH + "queryCourseTables")
    Call<BaseListResult<CourseTable>> queryCourseTables(@Body QueryScheduleReq queryScheduleReq);
}
