/*
 * Declares Retrofit endpoints under stuFault/ for saving, updating, deleting, listing, exporting
 * and reading StuFault records. Saving and updating take prebuilt RequestBody instances sent
 * unconverted, while the other posts use request beans or the StuFault itself.
 */
package com.quadevel.jsedu.service;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.QueryFaultReq;
import com.quadevel.jsedu.bean.fault.ExportFaultReq;
import com.quadevel.jsedu.pojo.StuFault;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface StuFaultService {
    public static final String BASE_PATH = "stuFault/";

    @POST(BASE_PATH + "saveStuFault")
    Call<BaseResult> saveStuFault(@Body RequestBody multipartBody);

    @POST(BASE_PATH + "updateStuFault")
    Call<BaseResult> updateStuFault(@Body RequestBody multipartBody);

    @POST(BASE_PATH + "deleteStuFault")
    Call<BaseResult> deleteStuFault(@Body StuFault stuFault);

    @POST(BASE_PATH + "queryFaultList")
    Call<BaseListResult<StuFault>> queryFaultList(@Body QueryFaultReq queryFaultReq);

    /**
     * The export reply carries a single String payload rather than a list.
     */
    @POST(BASE_PATH + "exportStuFaultList")
    Call<BaseResult<String>> exportStuFaultList(@Body ExportFaultReq exportFaultReq);

    /**
     * Both ids are path segments, so faultId "f1" and stuId "s1" give
     * stuFault/queryFaultById/f1/s1.
     */
    @GET(BASE_PATH + "queryFaultById/{faultId}/{stuId}")
    Call<BaseResult<StuFault>> queryFaultById(@Path("faultId") String faultId, @Path("stuId") String stuId);

}
