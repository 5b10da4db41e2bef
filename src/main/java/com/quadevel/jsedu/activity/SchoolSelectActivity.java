/*
 * Lets the user pick a school and returns it to the caller in the schoolId and schoolName extras
 * with RESULT_OK. Each change to the search field sends a keyword query, and the adapter shows the
 * result. Tapping a listed school returns that school's id and name. The title bar's save button
 * and clickSave return the typed text with an empty schoolId instead, and they do nothing while
 * the field is empty. Every path puts the extras on the intent that started the activity and uses
 * it as the result.
 */
package com.quadevel.jsedu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.SchoolAdapter;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.SearchKey;
import com.quadevel.jsedu.pojo.School;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.SchoolRequest;
import com.quadevel.jsedu.util.StringUtils;

import java.util.Collections;

public class SchoolSelectActivity extends BaseActivity {

	/**
	 * Same result as clickSave. It returns the typed name with an empty schoolId, so it differs
	 * from a list pick only by the missing id.
	 */
	public View.OnClickListener rightClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String myschoolName = schoolEt.getText().toString();
			if(StringUtils.isEmpty(myschoolName)){
				return;
			}
			// The starting intent is reused, so any extras the activity was started with also go
			// back to the caller.
			Intent intent = getIntent();
			intent.putExtra("schoolId", "");
			intent.putExtra("schoolName", myschoolName);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		findViews();
		// findViews has already run, so schoolEt is assigned before rightClick or the text watcher
		// can read it.
		initTitleBar("学校选择", true, "保存", rightClick);
		initRecyclerView();
		initSearch();
	}
	
	private RecyclerView schoolRecyclerView;
	private SchoolAdapter schoolAdapter;
	private EditText schoolEt;
	@Override
	protected void findViews() {
		schoolRecyclerView = findViewById(R.id.schoolRecyclerView);
		schoolEt = findViewById(R.id.schoolEt);
	}


	/**
	 * 跳过，直接保存
	 * @param view
	 */
	public void clickSave(View view){
		// Same steps as rightClick: text that is empty by StringUtils.isEmpty leaves the activity
		// open.
		String myschoolName = schoolEt.getText().toString();
		if(StringUtils.isEmpty(myschoolName)){
			return;
		}
		Intent intent = getIntent();
		intent.putExtra("schoolId", "");
		intent.putExtra("schoolName", myschoolName);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	
	private void initRecyclerView(){
		schoolAdapter = new SchoolAdapter();
		// RecyclerView设置布局
		schoolRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		schoolRecyclerView.setAdapter(schoolAdapter);
		
		schoolAdapter.setSchoolItemChangeListener(new SchoolAdapter.SchoolItemChangeListener() {
			@Override
			public void onItemSelected(School school) {
				Intent intent = getIntent();
				// Returns the list item's own id and name, in place of the empty id used for typed
				// names.
				intent.putExtra("schoolId", school.schoolId);
				intent.putExtra("schoolName", school.schoolName);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
	
	private void initSearch(){
		schoolEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {// 输入文本中的变化
				// Each change sends a new request, including one for empty text. Responses are not
				// matched to their query, so whichever arrives last sets the list.
				searchSchool(s.toString());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });	
	}
	
	
	private void searchSchool(String key){
		SearchKey param = new SearchKey(key);
		SchoolRequest.querySchoolByKey(param, new BaseRequest.ICallBack<BaseListResult<School>>() {
			@Override
			public void onSuccess(BaseListResult<School> result) {
				// A response marked unsuccessful clears the list, just as a failed request does.
				if(result.is_success){
					schoolAdapter.setDataList(result.dataList);
				}else {
					schoolAdapter.setDataList(Collections.<School>emptyList());
				}
			}
			@Override
			public void onFail(String err) {
				schoolAdapter.setDataList(Collections.<School>emptyList());
			}
		});
	}
	
	
	public void clickStart(View view){
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_school_select;
	}
	
}
