/*
 * Declares Retrofit endpoints under faultTag/ for adding, removing, updating and listing FaultTag
 * records. The list call is a GET keyed by path segments, while the others post the tag as the
 * body.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.pojo.FaultTag;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FaultTagService {
    public static final String BASE_PATH = "faultTag/";

    @POST(BASE_PATH + "addFaultTag")
    Call<BaseResult> addFaultTag(@Body FaultTag faultTag);

    @POST(BASE_PATH + "removeFaultTag")
    Call<BaseResult> removeFaultTag(@Body FaultTag faultTag);

    @POST(BASE_PATH + "updateFaultTag")
    Call<BaseResult> updateFaultTag(@Body FaultTag faultTag);

    /**
     * Both values are percent-encoded into the path, so phone "123" and stuId "s1" give
     * faultTag/queryFaultTags/123/s1.
     */
    @GET(BASE_PATH + "queryFaultTags/{phone}/{stuId}")
    Call<BaseListResult<FaultTag>> queryFaultTags(@Path("phone") String phone, @Path("stuId") String stuId);
}
