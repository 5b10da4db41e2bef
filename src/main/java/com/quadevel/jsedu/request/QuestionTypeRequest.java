/*
 * Four static methods send a QuestionType to the matching QuestionTypeService call (query, add,
 * update, remove) and report the outcome through the caller's ICallBack. Each one creates the
 * service from BaseRequest's getRetrofit() and enqueues the call, so the method returns at once
 * and the result comes back later. Every method maps the result the same way: a non-null body goes
 * to onSuccess, a null body goes to onFail with the error body as text, and a transport failure
 * goes to onFail with the throwable as text. Only the query reply is a list result; the other
 * three are a plain BaseResult.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.pojo.QuestionType;
import com.quadevel.jsedu.service.QuestionTypeService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers for the question-type endpoints, each enqueued asynchronously.
 */
public class QuestionTypeRequest extends BaseRequest {

    public static void queryQuestionTypes(QuestionType questionType, final ICallBack<BaseListResult<QuestionType>> callBack) {
        // A new service proxy is built on every call; Retrofit's create derives it from the
        // interface's annotations.
        QuestionTypeService service = getRetrofit().create(QuestionTypeService.class);
        service.queryQuestionTypes(questionType).enqueue(new Callback<BaseListResult<QuestionType>>() {
            @Override
            public void onResponse(Call<BaseListResult<QuestionType>> call, Response<BaseListResult<QuestionType>> response) {
                // Retrofit leaves body() null for non-2xx responses, so a server error takes the
                // else branch instead of reaching onSuccess.
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    // The concatenation uses the error body's toString(); when there is no error
                    // body the message is the text "null".
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<QuestionType>> call, Throwable t) {
                // This branch covers network errors and replies that could not be converted; the
                // message is the throwable's toString(), which is its class name plus its message.
                callBack.onFail("" + t);
            }
        });
    }

    /**
     * This works like queryQuestionTypes, but the reply is a plain BaseResult.
     */
    public static void addQuestionType(QuestionType questionType, final ICallBack<BaseResult> callBack) {
        QuestionTypeService service = getRetrofit().create(QuestionTypeService.class);
        service.addQuestionType(questionType).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                callBack.onFail("" + t);
            }
        });
    }

    /**
     * This works like addQuestionType, but against the update endpoint.
     */
    public static void updateQuestionType(QuestionType questionType, final ICallBack<BaseResult> callBack) {
        QuestionTypeService service = getRetrofit().create(QuestionTypeService.class);
        service.updateQuestionType(questionType).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                callBack.onFail("" + t);
            }
        });
    }

    /**
     * This works like addQuestionType, but against the remove endpoint.
     */
    public static void removeQuestionType(QuestionType questionType, final ICallBack<BaseResult> callBack) {
        QuestionTypeService service = getRetrofit().create(QuestionTypeService.class);
        service.removeQuestionType(questionType).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                callBack.onFail("" + t);
            }
        });
    }
}
