/*
 * Manages the current student's question-type tags, shown as a tag row with one extra tag for
 * adding a new one. loadTags fetches the list for the stuId and phone held by MyApp.
 * addTagContainerView redraws the row from questionTypeList and wires the clicks: a tap on a real
 * tag opens a rename dialog, a tap on the last tag opens an add dialog, and a long press asks for
 * confirmation before deleting. Dialog input comes back through onEditSave, which chooses update
 * or add by the dialog's tag string. selectTag carries the chosen entry from the click to the
 * request callback. Rename and delete patch the local list, while add reloads the list from the
 * server.
 */
package com.quadevel.jsedu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.fragment.dialog.ContentEditFragment;
import com.quadevel.jsedu.pojo.QuestionType;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.QuestionTypeRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.TagUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 题型标签
 *
 */
public class QuestionTypeActivity extends BaseActivity implements ContentEditFragment.ContentEditListener {

	//题型
	private List<QuestionType> questionTypeList = null;
	
	/**
	 * Holds questionTypeList's names in order plus one trailing add tag, so position i below size
	 * maps to questionTypeList.get(i).
	 */
	private TagContainerLayout tagContainerView;
	
	private View.OnClickListener rightClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	/**
	 * Set by a tap or long press, read by updateTag and removeTag, and cleared when each request
	 * finishes, whether it succeeds or fails.
	 */
	private QuestionType selectTag = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		findViews();
		initTitleBar("题型标签", true);
		loadTags();
	}

	private void loadTags() {
		QuestionType param = new QuestionType();
		param.stuId = MyApp.getInstance().stuId;
		param.phone = MyApp.getInstance().phone;
		QuestionTypeRequest.queryQuestionTypes(param, new BaseRequest.ICallBack<BaseListResult<QuestionType>>() {
			@Override
			public void onSuccess(BaseListResult<QuestionType> result) {
				// A null or empty dataList becomes an empty list, so the loops and size checks
				// below never meet null, and only the add tag is shown.
				questionTypeList = result.dataList;
				if(CollectionUtils.isEmpty(questionTypeList)){
					questionTypeList = new ArrayList<>();
				}
				addTagContainerView();
			}
			@Override
			public void onFail(String err) {
				showToast("加载失败");
			}
		});
	}

	private void addTagContainerView() {
		// Clears the old tags first, so every call rebuilds the whole row from questionTypeList.
		tagContainerView.removeAllTags();
		List<String> tag = new ArrayList<>();
		for (QuestionType item : questionTypeList) {
			tag.add(item.typeName);
		}
		// Always last, so its position equals the list size. With 3 types, positions 0 to 2 rename
		// and position 3 adds.
		tag.add("+添加题型标签");
        tagContainerView.setTags(tag);
        
        TagUtil.setTagViewStyle(tagContainerView, this);
        
        // Runs after TagUtil.setTagViewStyle, so these per-view colors are the last ones applied.
        for (int i = 0; i < tagContainerView.getChildCount(); i++) {
            TagView tagView = (TagView) tagContainerView.getChildAt(i);
            tagView.setBackgroundResource(R.drawable.bg_tag_red);
            tagView.setTagTextColor(Color.parseColor("#f06ba6"));
        }
        
        // Set the click listener for tags.
        tagContainerView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
            	if(position < questionTypeList.size()){
            		selectTag = questionTypeList.get(position);
            		// The first argument must match the "updateQuestionType" string that
            		// onEditSave tests.
            		ContentEditFragment editFragment = new ContentEditFragment("updateQuestionType", "修改题型标签名", "请输入新的题型标签名称", selectTag.typeName);
            		editFragment.show(getSupportFragmentManager(), "update_fault_tag");
            	}else {
            		ContentEditFragment editFragment = new ContentEditFragment("addQuestionType", "添加题型标签", "请输入题型标签名称");
            		editFragment.show(getSupportFragmentManager(), "add_fault_tag");
            	}
            	
            }
            @Override
            public void onTagLongClick(int position, String text) {
            	// A long press on the add tag falls outside this check and does nothing.
            	if(position < questionTypeList.size()){
            		selectTag = questionTypeList.get(position);
            		DialogUtil.showDialog(QuestionTypeActivity.this, new DialogUtil.OnConfirmClickListener() {
            			@Override
            			public void onConfirm() {
            				removeTag();
            			}
            		});
            	}
            }

            @Override
            public void onTagCrossClick(int position) {

            }

			@Override
			public void onSelectedTagDrag(int position, String text) {
			}
        });
	}

	private void removeTag() {
		showLoadingDialog("正在删除...");
		QuestionType param = new QuestionType();
		param.id = selectTag.id;
		QuestionTypeRequest.removeQuestionType(param, new BaseRequest.ICallBack<BaseResult>() {
			@Override
			public void onSuccess(BaseResult result) {
				// Keeps the last index whose id matches. If nothing matches, the list and the row
				// stay unchanged.
				int i = -1;
				for (int j = 0; j < questionTypeList.size(); j++) {
					if(questionTypeList.get(j).id.equals(selectTag.id)){
						 i = j;
					}
				}
				if(i>=0){
					questionTypeList.remove(i);
					addTagContainerView();
				}
				selectTag = null;
				closeDialog();
			}
			@Override
			public void onFail(String err) {
				selectTag = null;
				closeDialog();
				showToast("删除失败");
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fault_tag;
	}

	@Override
	protected void findViews() {
		tagContainerView = findViewById(R.id.tagContainerView);
	}

	@Override
	public void onEditSave(String editTag, String content) {
		// Carries the new name and the owner, and updateTag adds the id. An empty or unchanged
		// name is sent as it is.
		QuestionType param = new QuestionType();
		param.typeName = content;
		param.stuId = MyApp.getInstance().stuId;
		param.phone = MyApp.getInstance().phone;
		
		// An editTag other than these two strings does nothing, and no loading dialog is shown.
		if("updateQuestionType".equals(editTag)){
			showLoadingDialog("正在保存...");
			updateTag(param);
		}else if("addQuestionType".equals(editTag)){
			showLoadingDialog("正在保存...");
			addTag(param);
		}
		
	}

	private void updateTag(QuestionType param) {
		// Relies on selectTag still holding the entry tapped in onTagClick.
		param.id = selectTag.id;
		QuestionTypeRequest.updateQuestionType(param, new BaseRequest.ICallBack<BaseResult>() {
			@Override
			public void onSuccess(BaseResult result) {
				// Renames every local entry with the same id instead of reloading, then redraws
				// the row.
				for (QuestionType tag : questionTypeList) {
					if(selectTag.id.equals(tag.id)){
						tag.typeName = param.typeName;
					}
				}
				addTagContainerView();
				selectTag = null;
				closeDialog();
			}
			@Override
			public void onFail(String err) {
				selectTag = null;
				closeDialog();
				showToast("更新失败");
			}
		});
	}

	private void addTag(QuestionType param) {
		QuestionTypeRequest.addQuestionType(param, new BaseRequest.ICallBack<BaseResult>() {
			@Override
			public void onSuccess(BaseResult result) {
				// The list is fetched again rather than appended locally, so the new tag appears
				// with the data the server returns.
				loadTags();//重新加载
				selectTag = null;
				closeDialog();
			}
			@Override
			public void onFail(String err) {
				selectTag = null;
				closeDialog();
				showToast("添加失败");
			}
		});
	}

}
