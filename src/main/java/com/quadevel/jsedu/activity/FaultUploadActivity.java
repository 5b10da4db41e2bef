/*
 * Creates or edits one fault record: photos, one subject, question types, fault reasons and a
 * note. Without a "faultId" extra the tag groups load at once. With one, loadFault first fills
 * currFault, the photo grid and the selected names, then loads the tags, so the saved choices show
 * as selected. The subject choice is kept in currFault.faultSubject. Question types and reasons
 * are kept as name lists that showMultiTags changes in place. Newly picked local files go in
 * fileNameList, and stored pictures removed while editing go in deleteFiles. saveFault checks the
 * subject and pictures, turns the name lists into JSON, and sends either an add or an update with
 * the local files.
 */
package com.quadevel.jsedu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.luck.picture.lib.entity.LocalMedia;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.ImageAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.event.FaultRefreshEvent;
import com.quadevel.jsedu.pojo.FaultTag;
import com.quadevel.jsedu.pojo.QuestionType;
import com.quadevel.jsedu.pojo.StuFault;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.FaultRequest;
import com.quadevel.jsedu.request.FaultTagRequest;
import com.quadevel.jsedu.request.QuestionTypeRequest;
import com.quadevel.jsedu.transform.ItemDividerDecoration;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.JsonUtil;
import com.quadevel.jsedu.util.PhotoSelectUtil;
import com.quadevel.jsedu.util.PhotoUtil;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.util.TagUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds a fault (no "faultId" extra) or edits one (with "faultId"): photos, subject, question types,
 * fault reasons and notes. A save posts FaultRefreshEvent and closes the screen.
 */
public class FaultUploadActivity extends BaseActivity {

    private RecyclerView photoRecyclerView;
    private TagContainerLayout subjectTagGroup, quesTypeGroup, reasonTagGroup;
    private EditText contentEt;
    /**
     * Its urlList is what saveFault checks for at least one picture.
     */
    public ImageAdapter imageAdapter;
    /**
     * Empty for a new fault; in edit mode the loaded record replaces it entirely, so all later
     * fields come from the server.
     */
    private StuFault currFault = new StuFault();
    // Local files picked in the gallery; stored pictures removed while editing go to deleteFiles.
    private List<String> fileNameList = new ArrayList<>();
    private List<String> deleteFiles = new ArrayList<>();
    /**
     * Chosen reason names, filled from the loaded fault, toggled by taps and written as JSON on
     * save; selection is by name, not id.
     */
    private ArrayList<String> reasonNames = new ArrayList<>();
    /**
     * Chosen question type names, handled the same way as reasonNames.
     */
    private ArrayList<String> quesTypes = new ArrayList<>();

    private View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveFault();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        // Whether this id is empty decides add or edit for the title, the loading path and the
        // save request.
        currFault.faultId = getIntent().getStringExtra("faultId");
        findViews();
        initTitleBar(StringUtils.isEmpty(currFault.faultId) ? "录入错题" : "编辑错题", true, "完成", rightClick);
        // The adapter must exist before loadFault, which puts the stored photos into it.
        initFileList();
        if (StringUtils.isEmpty(currFault.faultId)) {
            loadTags();
        } else {
            loadFault();
        }
    }

    private void loadFault() {
        FaultRequest.queryFaultById(currFault.faultId, MyApp.getInstance().stuId, new BaseRequest.ICallBack<BaseResult<StuFault>>() {
            @Override
            public void onSuccess(BaseResult<StuFault> result) {
                // Without data the method returns before loadTags, so the tag groups stay empty in
                // edit mode.
                if (result.data == null) {
                    return;
                }
                currFault = result.data;
                contentEt.setText(currFault.content);
                // The stored fields are JSON string lists; a null result is skipped and leaves
                // that selection empty.
                List<String> reasons = JsonUtil.convertStrListType(currFault.faultReason, String.class);
                List<String> types = JsonUtil.convertStrListType(currFault.quesTypes, String.class);
                if (reasons != null) {
                    reasonNames.addAll(reasons);
                }
                if (types != null) {
                    quesTypes.addAll(types);
                }
                if (!CollectionUtils.isEmpty(currFault.fileUrls)) {
                    PhotoUtil.setPhotos(currFault.fileUrls, imageAdapter, FaultUploadActivity.this);
                }
                // Called only after the selections and faultSubject are set, because the groups
                // draw their selected state once, when they are built.
                loadTags();
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * Subjects come from local data; question types and reasons come from two independent
     * requests, and each group is drawn when its reply arrives. A failed request leaves its group
     * empty.
     */
    private void loadTags() {
        showSubjects();
        QuestionType query = new QuestionType();
        query.stuId = MyApp.getInstance().stuId;
        query.phone = MyApp.getInstance().phone;
        QuestionTypeRequest.queryQuestionTypes(query, new BaseRequest.ICallBack<BaseListResult<QuestionType>>() {
            @Override
            public void onSuccess(BaseListResult<QuestionType> result) {
                List<String> names = new ArrayList<>();
                if (result.dataList != null) {
                    for (QuestionType item : result.dataList) {
                        names.add(item.typeName);
                    }
                }
                showMultiTags(quesTypeGroup, names, quesTypes);
            }

            @Override
            public void onFail(String msg) {
            }
        });
        FaultTagRequest.queryFaultTags(MyApp.getInstance().phone, MyApp.getInstance().stuId, new BaseRequest.ICallBack<BaseListResult<FaultTag>>() {
            @Override
            public void onSuccess(BaseListResult<FaultTag> result) {
                List<String> names = new ArrayList<>();
                if (result.dataList != null) {
                    for (FaultTag item : result.dataList) {
                        names.add(item.tagName);
                    }
                }
                showMultiTags(reasonTagGroup, names, reasonNames);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * One subject is chosen out of the child's subjects; a tap on the chosen one clears it.
     */
    private void showSubjects() {
        // With no course names there are no subject tags, and saving then stops at the subject
        // check.
        List<String> subjects = MyApp.getInstance().courseNames == null ? new ArrayList<>() : MyApp.getInstance().courseNames;
        subjectTagGroup.setTags(subjects);
        TagUtil.setTagViewStyle(subjectTagGroup, this);
        refreshSubjects();
        subjectTagGroup.setOnTagClickListener(new OnTagItemListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Tapping the chosen subject clears it; tapping another replaces it. For example,
                // with 数学 chosen, a tap on 英语 makes 英语 the only selected subject.
                currFault.faultSubject = text.equals(currFault.faultSubject) ? null : text;
                refreshSubjects();
            }
        });
    }

    private void refreshSubjects() {
        for (int i = 0; i < subjectTagGroup.getChildCount(); i++) {
            TagView tagView = (TagView) subjectTagGroup.getChildAt(i);
            // Every tag is redrawn because choosing one subject must clear the highlight on the
            // previous one.
            setTagViewState(tagView, tagView.getText().equals(currFault.faultSubject));
        }
    }

    /**
     * Tags of which any number may be chosen; the chosen names are kept in selected.
     */
    private void showMultiTags(TagContainerLayout group, List<String> names, List<String> selected) {
        group.setTags(names);
        TagUtil.setTagViewStyle(group, this);
        for (int i = 0; i < group.getChildCount(); i++) {
            TagView tagView = (TagView) group.getChildAt(i);
            // A saved name that is missing from the fetched tags is not drawn, but it stays in
            // selected and is saved again.
            setTagViewState(tagView, selected.contains(tagView.getText()));
        }
        group.setOnTagClickListener(new OnTagItemListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Each tap toggles the name in the shared list, and only the tapped view is
                // redrawn.
                if (selected.contains(text)) {
                    selected.remove(text);
                } else {
                    selected.add(text);
                }
                setTagViewState((TagView) group.getChildAt(position), selected.contains(text));
            }
        });
    }

    private void setTagViewState(TagView tagView, boolean state) {
        // The selector background follows setSelected; the text colour is set separately, white
        // when chosen.
        tagView.setBackgroundResource(R.drawable.bg_tag_selector);
        tagView.setSelected(state);
        tagView.setTagTextColor(getResources().getColor(state ? R.color.white : R.color.text_normal));
    }

    private void initFileList() {
        imageAdapter = new ImageAdapter(this);
        // The pictures are laid out three per row.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        photoRecyclerView.addItemDecoration(new ItemDividerDecoration(2, 0, 10));
        imageAdapter.setOnItemClickListener(new ImageAdapter.onItemClickListener() {
            @Override
            public void onItemRemove(String path) {
                // A stored picture is deleted on the server when saving; a local pick is just
                // not uploaded.
                if (path.startsWith("http")) {
                    // A stored picture is recorded by its file name, taken from the URL.
                    deleteFiles.add(StringUtils.getFileNameByUrl(path));
                } else {
                    fileNameList.remove(path);
                }
            }
        });
        photoRecyclerView.setAdapter(imageAdapter);
    }

    public void clickChosePic(View v) {
        PhotoSelectUtil.selectFromgallery(this, true, new PhotoSelectUtil.OnPhotoChangeListener() {
            @Override
            public void onPhotoSelected(List<LocalMedia> res) {
                // A new pick replaces the earlier local picks, as PhotoUtil.addPhotos shows it.
                fileNameList.clear();
                for (LocalMedia localMedia : res) {
                    // The compressed copy's path is the one kept for upload.
                    fileNameList.add(localMedia.getCompressPath());
                }
                PhotoUtil.addPhotos(fileNameList, imageAdapter, FaultUploadActivity.this);
            }
        });
    }

    private void saveFault() {
        // The subject is checked before the pictures, so a form missing both shows only the
        // subject message.
        if (StringUtils.isEmpty(currFault.faultSubject)) {
            showToast("请选择科目");
            return;
        }
        if (CollectionUtils.isEmpty(imageAdapter.urlList)) {
            showToast("请上传错题图片");
            return;
        }
        currFault.stuId = MyApp.getInstance().stuId;
        // Written as JSON strings, the same form loadFault parses back.
        currFault.faultReason = JsonUtil.convertObjToStr(reasonNames);
        currFault.quesTypes = JsonUtil.convertObjToStr(quesTypes);
        currFault.content = contentEt.getText().toString().trim();
        BaseRequest.ICallBack<BaseResult> callBack = new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                closeDialog();
                if (!result.is_success) {
                    showToast("保存失败");
                    return;
                }
                EventBus.getDefault().post(new FaultRefreshEvent());
                finish();
            }

            @Override
            public void onFail(String msg) {
                closeDialog();
                showToast("保存失败");
            }
        };
        showLoadingDialog("正在保存...");
        // A new fault sends the record and local files; an edit also attaches the stored pictures
        // to delete.
        if (StringUtils.isEmpty(currFault.faultId)) {
            FaultRequest.addStuFault(fileNameList, currFault, callBack);
        } else {
            currFault.deleteFiles = deleteFiles;
            FaultRequest.updateStuFault(fileNameList, currFault, callBack);
        }
    }

    @Override
    protected void findViews() {
        photoRecyclerView = findViewById(R.id.photoRecyclerView);
        subjectTagGroup = findViewById(R.id.subjectTagGroup);
        quesTypeGroup = findViewById(R.id.quesTypeGroup);
        reasonTagGroup = findViewById(R.id.reasonTagGroup);
        contentEt = findViewById(R.id.contentEt);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fault_upload;
    }

    /**
     * Empty defaults, so the listeners above override only onTagClick.
     */
    abstract static class OnTagItemListener implements TagView.OnTagClickListener {
        @Override
        public void onTagLongClick(int position, String text) {
        }

        @Override
        public void onSelectedTagDrag(int position, String text) {
        }

        @Override
        public void onTagCrossClick(int position) {
        }
    }
}
