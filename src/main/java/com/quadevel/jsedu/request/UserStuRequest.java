/*
 * Wraps each StudentService endpoint in a static helper that creates the service from the shared
 * Retrofit instance, enqueues the call and reports back through an ICallBack. All helpers map
 * outcomes the same way: a non-null parsed body goes to onSuccess, a response without one goes to
 * onFail with the error body as text, and a thrown failure goes to onFail with the Throwable's
 * text. The add and update helpers first pack the student and a list of files into one multipart
 * form body.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.pojo.UserStu;
import com.quadevel.jsedu.service.StudentService;
import com.quadevel.jsedu.util.JsonUtil;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserStuRequest extends BaseRequest {

    /**
     * The id becomes the last URL path segment, so "s1" requests userStudent/queryUserStudent/s1.
     */
    public static void queryUserStudent(String stuId, final ICallBack<BaseResult<UserStu>> callBack) {
        // A StudentService proxy is created on every call from the instance that getRetrofit
        // returns.
        StudentService service = getRetrofit().create(StudentService.class);
        service.queryUserStudent(stuId).enqueue(new Callback<BaseResult<UserStu>>() {
            @Override
            public void onResponse(Call<BaseResult<UserStu>> call,
                                   Response<BaseResult<UserStu>> response) {
                // Retrofit leaves body() null for any non-2xx status and also for 204 or 205
                // replies, so this check separates parsed results from error responses.
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    // For a 204 reply errorBody() is null, so the concatenation hands onFail the
                    // text "null".
                    callBack.onFail(response.errorBody() + "");
                }
            }

            @Override
            public void onFailure(Call<BaseResult<UserStu>> call, Throwable t) {
                // Reached on network errors, cancellation or a body the converter cannot parse;
                // the Throwable's toString, such as "java.net.SocketTimeoutException: timeout",
                // becomes the failure text.
                callBack.onFail(t + "");
            }
        });
    }

    /**
     * Posts the whole UserStu as the body and expects a BaseListResult of students back.
     */
    public static void queryUserStudentList(UserStu userStu, final ICallBack<BaseListResult<UserStu>> callBack) {
        StudentService service = getRetrofit().create(StudentService.class);
        service.queryUserStudentList(userStu).enqueue(new Callback<BaseListResult<UserStu>>() {
            @Override
            public void onResponse(Call<BaseListResult<UserStu>> call,
                                   Response<BaseListResult<UserStu>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail(response.errorBody() + "");
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<UserStu>> call, Throwable t) {
                callBack.onFail(t + "");
            }
        });
    }

    /**
     * Removal posts the full UserStu rather than an id, and the reply is typed as a single UserStu
     * result.
     */
    public static void removeStudent(UserStu userStu, final ICallBack<BaseResult<UserStu>> callBack) {
        StudentService service = getRetrofit().create(StudentService.class);
        service.removeStudent(userStu).enqueue(new Callback<BaseResult<UserStu>>() {
            @Override
            public void onResponse(Call<BaseResult<UserStu>> call,
                                   Response<BaseResult<UserStu>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail(response.errorBody() + "");
                }
            }

            @Override
            public void onFailure(Call<BaseResult<UserStu>> call, Throwable t) {
                callBack.onFail(t + "");
            }
        });
    }

    /**
     * Sends the UserStu as a converted body, unlike updateUserStudent, which sends multipart form
     * data with files.
     */
    public static void updateUserStuId(UserStu userStu, final ICallBack<BaseResult<UserStu>> callBack) {
        StudentService service = getRetrofit().create(StudentService.class);
        service.updateUserStuId(userStu).enqueue(new Callback<BaseResult<UserStu>>() {
            @Override
            public void onResponse(Call<BaseResult<UserStu>> call,
                                   Response<BaseResult<UserStu>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail(response.errorBody() + "");
                }
            }

            @Override
            public void onFailure(Call<BaseResult<UserStu>> call, Throwable t) {
                callBack.onFail(t + "");
            }
        });
    }

    /**
     * The first part, named "body", holds the student serialized by JsonUtil, followed by one
     * "file" part per entry of filePaths in list order. With an empty list only the "body" part is
     * sent, and a null list throws NullPointerException in the loop before any request is made.
     */
    public static void addUserStudent(List<String> filePaths, UserStu userStu,
                                      final ICallBack<BaseResult<UserStu>> callBack) {
        StudentService service = getRetrofit().create(StudentService.class);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("body", JsonUtil.convertObjToStr(userStu));
        for (String filePath : filePaths) {
            File file = new File(filePath);
            // The part's filename is the last path segment, so "/sdcard/pics/avatar.jpg" is sent
            // as "avatar.jpg"; the content comes from the inherited createImageBody.
            builder.addFormDataPart("file", file.getName(), createImageBody(file));
        }

        service.addUserStudent(builder.build()).enqueue(new Callback<BaseResult<UserStu>>() {
            @Override
            public void onResponse(Call<BaseResult<UserStu>> call,
                                   Response<BaseResult<UserStu>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail(response.errorBody() + "");
                }
            }

            @Override
            public void onFailure(Call<BaseResult<UserStu>> call, Throwable t) {
                callBack.onFail(t + "");
            }
        });
    }

    /**
     * Uses the same part layout as addUserStudent but posts to updateUserStudent; a path listed
     * twice yields two identical file parts, since nothing filters the list.
     */
    public static void updateUserStudent(List<String> filePaths, UserStu userStu,
                                         final ICallBack<BaseResult<UserStu>> callBack) {
        StudentService service = getRetrofit().create(StudentService.class);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("body", JsonUtil.convertObjToStr(userStu));
        for (String filePath : filePaths) {
            File file = new File(filePath);
            builder.addFormDataPart("file", file.getName(), createImageBody(file));
        }

        service.updateUserStudent(builder.build()).enqueue(new Callback<BaseResult<UserStu>>() {
            @Override
            public void onResponse(Call<BaseResult<UserStu>> call,
                                   Response<BaseResult<UserStu>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail(response.errorBody() + "");
                }
            }

            @Override
            public void onFailure(Call<BaseResult<UserStu>> call, Throwable t) {
                callBack.onFail(t + "");
            }
        });
    }

}
