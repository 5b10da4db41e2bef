/*
 * Edits the same stored subject list as FaultSubjectActivity, but shown as tags, and it saves to
 * the server after every single change. subjectList mirrors the stored list, and the tag container
 * shows it followed by a trailing add tag. Tapping a subject opens a rename dialog, while tapping
 * the add tag or the title bar button opens an add dialog. A long press deletes a subject after
 * confirmation. Dialog results come back through onEditSave, and every save, whether it succeeds
 * or fails, ends with loadTags redrawing the tags from the server's copy.
 */
package com.quadevel.jsedu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.event.FaultSubjectListEvent;
import com.quadevel.jsedu.fragment.dialog.ContentEditFragment;
import com.quadevel.jsedu.pojo.FaultSubject;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.FaultSubjectRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.JsonUtil;
import com.quadevel.jsedu.util.SharedPreferencesUtils;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.util.TagUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FaultSubjectActivity2 extends BaseActivity implements ContentEditFragment.ContentEditListener {
    private TagContainerLayout tagContainerView;
    private List<String> subjectList = new ArrayList<>();
    /**
     * Holds the index of the tag being renamed, and -1 when no tag is; saveSubjects resets it
     * after each save.
     */
    private int selectPosition = -1;
    private View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ContentEditFragment addFragment = new ContentEditFragment("addFaultTag","添加科目","请输入科目名称");
            addFragment.show(getSupportFragmentManager(),"add_fault_tag");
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
        initTitleBar("题集科目",true,"添加",rightClick);
        loadTags();
    }

    private void loadTags() {
        FaultSubject query = new FaultSubject();
        query.phone = MyApp.getInstance().phone;
        query.stuId = MyApp.getInstance().stuId;
        FaultSubjectRequest.queryStuCourse(query, new BaseRequest.ICallBack<BaseResult<FaultSubject>>() {
            @Override
            public void onSuccess(BaseResult<FaultSubject> result) {
                if(!result.is_success){
                    onFail(result.rtn_message);
                }else if(result.data != null && !StringUtils.isEmpty(result.data.courseNames)){
                    List<String> subjects = JsonUtil.convertStrListType(result.data.courseNames,String.class);
                    // Clearing first makes the server list replace the local one instead of being
                    // appended to it.
                    subjectList.clear();
                    subjectList.addAll(subjects);
                    addTagContainerView();
                }
            }

            @Override
            public void onFail(String msg) {
                // Without the stored list a save would replace it with only what is edited here.
                showToast("加载失败");
                finish();
            }
        });
    }

    private void addTagContainerView() {
        tagContainerView.removeAllTags();
        // With no subjects no tag is drawn at all, not even the add tag, so the title bar button
        // is then the only way to add a subject.
        if(CollectionUtils.isEmpty(subjectList)){
            return;
        }
        List<String> realSubjects = new ArrayList<>();
        for(String it:subjectList){
            realSubjects.add(it);
        }
        // The add tag always sits at position subjectList.size(), which is how the click handlers
        // tell it apart from subjects. For example, with 3 subjects, positions 0 to 2 are subjects
        // and position 3 is the add tag.
        realSubjects.add("+添加科目");
        tagContainerView.setTags(realSubjects);
        TagUtil.setTagViewStyle(tagContainerView,this);
        for(int j = 0;j<tagContainerView.getChildCount();j++){
            TagView t = (TagView) tagContainerView.getChildAt(j);
            t.setBackgroundResource(R.drawable.bg_tag_red);
            t.setTagTextColor(Color.parseColor("#f06ba6"));
        }
        tagContainerView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                if(position < subjectList.size()){
                    selectPosition = position;
                    ContentEditFragment editFragment = new ContentEditFragment("updateFaultTag","修改科目名","请输入新的科目名称",subjectList.get(position));
                    editFragment.show(getSupportFragmentManager(),"update_fault_tag");
                }else {
                    selectPosition = position;
                    ContentEditFragment addFragment = new ContentEditFragment("addFaultTag","添加科目","请输入科目名称");
                    addFragment.show(getSupportFragmentManager(),"add_fault_tag");
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {
                // A long press on the add tag is ignored; only real subjects can be deleted.
                if(position < subjectList.size()){
                    selectPosition = position;
                    DialogUtil.showDialog(FaultSubjectActivity2.this, new DialogUtil.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                            // The removal is saved at once. If the save fails, loadTags restores
                            // the stored list and the deleted subject comes back.
                            subjectList.remove(position);
                            saveSubjects();
                        }
                    });
                }
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });


    }

    private void saveSubjects() {
        FaultSubject query = new FaultSubject();
        query.stuId = MyApp.getInstance().stuId;
        query.phone = MyApp.getInstance().phone;
        // The whole list is sent on every save, so the server copy is replaced rather than
        // patched.
        query.courseNames = JsonUtil.convertObjToStr(subjectList);
        showLoadingDialog("正在保存");
        FaultSubjectRequest.saveStuCourse(query, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if(result.is_success){
                    // The cache gets a copy, so later unsaved changes on this screen stay out of
                    // it, and a copy also goes to shared preferences; tags are then reloaded from
                    // the server, not redrawn locally.
                    MyApp.getInstance().courseNames = new ArrayList<>(subjectList);
                    SharedPreferencesUtils.setCourseNames(FaultSubjectActivity2.this,JsonUtil.convertObjToStr(subjectList));
                    loadTags();
                    EventBus.getDefault().post(new FaultSubjectListEvent());
                }else {
                    // The unsaved change is dropped by reloading the stored list.
                    showToast("保存失败");
                    loadTags();
                }
                closeDialog();
                selectPosition = -1;
            }

            @Override
            public void onFail(String msg) {
                showToast("保存失败");
                loadTags();
                closeDialog();
                selectPosition = -1;
            }
        });
    }

    @Override
    protected void findViews() {
        tagContainerView = findViewById(R.id.tagContainerView);
    }

    @Override
    public void onEditSave(String tag, String content) {
        if("updateFaultTag".equals(tag)){
            // This guard ignores a rename aimed past the last subject. For example, with 3
            // subjects, position 3 (the add tag) is greater than 2 and returns here.
            if(selectPosition > subjectList.size() -1){
                return;
            }
            subjectList.set(selectPosition,content);
            saveSubjects();
        }else if("addFaultTag".equals(tag)){
            // A new subject is appended at the end of the list and saved at once, whichever tag
            // was last selected.
            subjectList.add(content);
            saveSubjects();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fault_tag;
    }
}
