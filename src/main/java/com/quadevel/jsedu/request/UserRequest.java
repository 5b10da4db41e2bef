package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.sms.SmsVerifyReq;
import com.quadevel.jsedu.bean.user.LoginPhoneReq;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.service.UserService;
import com.quadevel.jsedu.util.JsonUtil;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static wrappers around UserService: sign-in, SMS code and account. The service types the replies
 * of requestSmsCode, updateUserInfo and removeAccount as a raw BaseResult; they are handed on as
 * the BaseResult&lt;User&gt; the callers take (their data is not read).
 */
public class UserRequest extends BaseRequest {

    /**
     * A new service instance is built on every call; nothing is cached here.
     */
    private static UserService service() {
        return getRetrofit().create(UserService.class);
    }

    public static void requestSmsCode(User user, final ICallBack<BaseResult<User>> callBack) {
        enqueue((Call) service().requestSmsCode(user), callBack);
    }

    public static void verifySmsCode(SmsVerifyReq smsVerifyReq, final ICallBack<BaseResult> callBack) {
        enqueue(service().verifySmsCode(smsVerifyReq), callBack);
    }

    public static void doLoginByPhone(LoginPhoneReq loginPhoneReq, final ICallBack<BaseResult<User>> callBack) {
        enqueue(service().doLoginByPhone(loginPhoneReq), callBack);
    }

    public static void wxLogin(String code, final ICallBack<BaseResult<User>> callBack) {
        enqueue(service().wxLogin(code), callBack);
    }

    public static void wxUserBind(User user, final ICallBack<BaseResult<User>> callBack) {
        enqueue(service().wxUserBind(user), callBack);
    }

    public static void updateUserInfo(User user, final ICallBack<BaseResult<User>> callBack) {
        enqueue((Call) service().updateUserInfo(user), callBack);
    }

    /**
     * Multipart like the other uploads: a "body" part holding the User JSON (phone) and one "file"
     * part per path.
     */
    public static void updateUserPhoto(List<String> filePaths, String phone, final ICallBack<BaseResult<User>> callBack) {
        // Only the phone is set, so it is the one field the server can use to find the user.
        User user = new User();
        user.phone = phone;
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("body", JsonUtil.convertObjToStr(user));
        // An empty list sends just the "body" part, with no file parts.
        for (String filePath : filePaths) {
            File file = new File(filePath);
            builder.addFormDataPart("file", file.getName(), createImageBody(file));
        }
        enqueue(service().updateUserPhoto(builder.build()), callBack);
    }

    public static void removeAccount(User user, final ICallBack<BaseResult<User>> callBack) {
        enqueue((Call) service().removeAccount(user), callBack);
    }

    /**
     * A non-null body goes to onSuccess; otherwise onFail with the error body, or the throwable on
     * a network failure.
     */
    private static <T> void enqueue(Call<T> call, final ICallBack<T> callBack) {
        // On Android, Retrofit runs onResponse and onFailure on the main thread, so callers may
        // touch views.
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Non-2xx replies have a null body and so go to onFail. So do 2xx replies with an
                // empty body.
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail(response.errorBody() + "");
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callBack.onFail(t + "");
            }
        });
    }
}
