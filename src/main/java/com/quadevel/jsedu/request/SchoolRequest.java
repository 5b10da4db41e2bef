/*
 * Looks up schools that match a SearchKey through SchoolService with one asynchronous Retrofit
 * call, passing a non-null list result to onSuccess and an HTTP error or a transport failure to
 * onFail as text.
 */
package com.quadevel.jsedu.request;

import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.SearchKey;
import com.quadevel.jsedu.pojo.School;
import com.quadevel.jsedu.service.SchoolService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchoolRequest extends BaseRequest {

    public static void querySchoolByKey(SearchKey searchKey, final ICallBack<BaseListResult<School>> callBack) {
        SchoolService service = getRetrofit().create(SchoolService.class);
        service.querySchoolListByKey(searchKey).enqueue(new Callback<BaseListResult<School>>() {
            @Override
            public void onResponse(Call<BaseListResult<School>> call, Response<BaseListResult<School>> response) {
                if (response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    // Yields "null" when there is no error body, since the value is joined to an
                    // empty string; the body's content is not read.
                    callBack.onFail("" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseListResult<School>> call, Throwable t) {
                callBack.onFail("" + t);
            }
        });
    }
}
