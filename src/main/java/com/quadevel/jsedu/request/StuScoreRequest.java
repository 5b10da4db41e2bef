/*
 * Sends score-record requests through StuScoreService and hands each outcome to an ICallBack. The
 * list query, detail lookup and delete pass their arguments straight to the service, while
 * saveStuScore and updateStuScore first pack the score and any image files into one multipart
 * form. Every request is enqueued, so results arrive later through the callback, and exactly one
 * of onSuccess or onFail fires per call. onSuccess receives any parsed body, and onFail covers
 * HTTP errors, empty bodies and network failures.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.score.QueryScoreReq;
import com.quadevel.jsedu.pojo.StuScore;
import com.quadevel.jsedu.service.StuScoreService;
import com.quadevel.jsedu.util.JsonUtil;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StuScoreRequest extends BaseRequest {

    public static void queryScoreList(QueryScoreReq queryReq, ICallBack<BaseListResult<StuScore>> iCallBack) {
        Call<BaseListResult<StuScore>> call = getRetrofit().create(StuScoreService.class).queryScoreList(queryReq);
        call.enqueue(new Callback<BaseListResult<StuScore>>() {
            @Override
            public void onResponse(Call<BaseListResult<StuScore>> call, Response<BaseListResult<StuScore>> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<StuScore>> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }

    public static void deleteStuScore(StuScore stuScore, ICallBack<BaseResult> iCallBack) {
        Call<BaseResult> call = getRetrofit().create(StuScoreService.class).deleteStuScore(stuScore);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }

    /**
     * The form is built on the caller's thread before enqueue, and only the sending happens in the
     * background. A null imgPaths throws NullPointerException at the loop before any request
     * starts, while an empty list sends just the body part.
     */
    public static void saveStuScore(List<String> imgPaths, StuScore stuScore, ICallBack<BaseResult> iCallBack) {
        StuScoreService service = getRetrofit().create(StuScoreService.class);
        // The score travels as text in a part named "body", added first, so the server receives it
        // next to the file parts rather than inside them.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("body", JsonUtil.convertObjToStr(stuScore));
        // Each path becomes its own part named "file", in list order. For ["/sdcard/a.jpg",
        // "/sdcard/b.png"] the form holds three parts: body, a.jpg and b.png. Duplicate paths are
        // sent twice.
        for (String path : imgPaths) {
            File file = new File(path);
            // getName keeps only the last path segment, so the server sees the file name without
            // its directory. new File does not check that the path exists.
            builder.addFormDataPart("file", file.getName(), createImageBody(file));
        }
        MultipartBody multipartBody = builder.build();

        Call<BaseResult> call = service.saveStuScore(multipartBody);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }

    /**
     * Builds the same body-plus-files form as saveStuScore and differs only in calling
     * updateStuScore on the service. A change to the part names must therefore be made in both
     * methods.
     */
    public static void updateStuScore(List<String> imgPaths, StuScore stuScore, ICallBack<BaseResult> iCallBack) {
        StuScoreService service = getRetrofit().create(StuScoreService.class);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("body", JsonUtil.convertObjToStr(stuScore));
        for (String path : imgPaths) {
            File file = new File(path);
            builder.addFormDataPart("file", file.getName(), createImageBody(file));
        }
        MultipartBody multipartBody = builder.build();

        Call<BaseResult> call = service.updateStuScore(multipartBody);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }

    /**
     * Both identifiers go to the service unchanged, and the reply is parsed as
     * BaseResult<StuScore>: one record rather than a list.
     */
    public static void queryScoreDetail(String scoreId, String stuId, ICallBack<BaseResult<StuScore>> iCallBack) {
        Call<BaseResult<StuScore>> call = getRetrofit().create(StuScoreService.class).queryScoreDetail(scoreId, stuId);
        call.enqueue(new Callback<BaseResult<StuScore>>() {
            @Override
            public void onResponse(Call<BaseResult<StuScore>> call, Response<BaseResult<StuScore>> response) {
                if (response.body() != null) {
                    iCallBack.onSuccess(response.body());
                } else {
                    iCallBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<StuScore>> call, Throwable t) {
                iCallBack.onFail("" + t);
            }
        });
    }
}
