/*
 * Each public method builds one call from CourseTableService or CourseTableItemService on the
 * shared short-timeout client and passes it to enqueue. enqueue maps Retrofit's two callbacks onto
 * ICallBack. No method returns anything: callers get the outcome only through onSuccess or onFail.
 * These callbacks run on the main-thread executor that BaseRequest installs.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.course.DelScheduleReq;
import com.quadevel.jsedu.bean.course.QueryScheduleReq;
import com.quadevel.jsedu.pojo.CourseTable;
import com.quadevel.jsedu.pojo.CourseTableItem;
import com.quadevel.jsedu.service.CourseTableItemService;
import com.quadevel.jsedu.service.CourseTableService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers for a student's course tables and their cells.
 */
public class CourseTableRequest extends BaseRequest {

    /**
     * A new service proxy is created on every call, while the Retrofit instance behind getRetrofit
     * is shared. callBack must be non-null, since enqueue invokes it without a check.
     */
    public static void addCourseTable(CourseTable courseTable, final ICallBack<BaseResult> callBack) {
        enqueue(getRetrofit().create(CourseTableService.class).addCourseTable(courseTable), callBack);
    }

    public static void updateCourseTable(CourseTable courseTable, final ICallBack<BaseResult> callBack) {
        enqueue(getRetrofit().create(CourseTableService.class).updateCourseTable(courseTable), callBack);
    }

    /**
     * The table to delete is named by DelScheduleReq's tableId and stuId, not by a CourseTable.
     */
    public static void deleteCourseTable(DelScheduleReq req, final ICallBack<BaseResult> callBack) {
        enqueue(getRetrofit().create(CourseTableService.class).deleteCourseTable(req), callBack);
    }

    /**
     * Makes the given table (stuId + tableId) the student's current one.
     */
    public static void updateUserStuCourseTable(CourseTable courseTable, final ICallBack<BaseResult> callBack) {
        enqueue(getRetrofit().create(CourseTableService.class).updateUserStuCourseTable(courseTable), callBack);
    }

    /**
     * The reply is typed, so dataList holds CourseTable objects converted by Gson.
     */
    public static void queryCourseTables(QueryScheduleReq req, final ICallBack<BaseListResult<CourseTable>> callBack) {
        enqueue(getRetrofit().create(CourseTableService.class).queryCourseTables(req), callBack);
    }

    /**
     * Item calls go through a separate service but share the same client and callback mapping as
     * the table calls.
     */
    public static void addCourseTableItem(CourseTableItem item, final ICallBack<BaseResult> callBack) {
        enqueue(getRetrofit().create(CourseTableItemService.class).addCourseTableItem(item), callBack);
    }

    public static void updateCourseTableItem(CourseTableItem item, final ICallBack<BaseResult> callBack) {
        enqueue(getRetrofit().create(CourseTableItemService.class).updateCourseTableItem(item), callBack);
    }

    public static void deleteCourseTableItem(CourseTableItem item, final ICallBack<BaseResult> callBack) {
        enqueue(getRetrofit().create(CourseTableItemService.class).deleteCourseTableItem(item), callBack);
    }

    /**
     * One generic mapper shared by all eight helpers, so the callback handling changes in one
     * place.
     */
    private static <T> void enqueue(Call<T> call, final ICallBack<T> callBack) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A parsed body counts as success even when its is_success is false; callers must
                // check that flag themselves. Non-2xx replies have no body and go to onFail.
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    // Concatenating with "" turns a null errorBody into the text "null" instead of
                    // throwing.
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Connection errors, timeouts and Gson conversion failures all land here; the
                // throwable's string form becomes the message.
                callBack.onFail("" + t);
            }
        });
    }
}
