/*
 * Provides a screen that creates a new student exam score or edits an existing one, chosen by the
 * "scoreId" intent extra. For an existing score, the record is fetched and the form filled; then
 * the subject list is loaded and shown as selectable tags. The "完成" button validates the form and
 * calls the add or update request, which carries the newly picked local images and, on update, the
 * names of removed server images. Subject tags can be added or removed, and each change saves the
 * whole list back to the server. EventBus is used to reload subjects when they change and to
 * notify other screens after a save.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.ImageAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.event.FaultSubjectListEvent;
import com.quadevel.jsedu.event.ScoreRefreshEvent;
import com.quadevel.jsedu.event.ScoreSubjectListEvent;
import com.quadevel.jsedu.fragment.dialog.ContentEditFragment;
import com.quadevel.jsedu.pojo.ScoreSubject;
import com.quadevel.jsedu.pojo.StuFav;
import com.quadevel.jsedu.pojo.StuScore;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.ScoreSubjectRequest;
import com.quadevel.jsedu.request.StuFavRequest;
import com.quadevel.jsedu.request.StuScoreRequest;
import com.quadevel.jsedu.transform.ItemDividerDecoration;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.ImmUtil;
import com.quadevel.jsedu.util.JsonUtil;
import com.quadevel.jsedu.util.PhotoSelectUtil;
import com.quadevel.jsedu.util.PhotoUtil;
import com.quadevel.jsedu.util.PickViewUtil;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.util.TagUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScoreUploadActivity extends BaseActivity implements ContentEditFragment.ContentEditListener {

    /**
     * Request code paired with the "content" extra in onActivityResult; a result under this code
     * replaces the exam name.
     */
    private static final int REQUEST_CODE_NAME = 0xb;
    private TextView examNameTv;
    private TextView scoreTv;
    private ImageView scoreImg;
    private View favTv, favIcon;
    private View optionGroupView;
    private TextView subjectTv;
    private View subjectLayout;
    private TagContainerLayout tagContainerView;
    /**
     * Subject highlighted in the tag panel but not yet committed; clickConfirmSubject copies it
     * into subjectTv and currScore.
     */
    private String tempSubject;
    /**
     * Index of the tag last tapped or long-pressed, read by the "updateFaultTag" edit;
     * saveSubjects resets it to -1.
     */
    private int selectPosition;
    /**
     * File names of server images the user removed; updateStuScore sends them with the update, and
     * addStuScore ignores them.
     */
    public List<String> deleteFiles = new ArrayList<>();
    private TextView examDateText;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Holds the form state; loadData replaces the whole object with the server copy when editing.
     */
    private StuScore currScore = new StuScore();
    /**
     * Null until the first successful subject query; clickShowSubject treats null or empty as "no
     * subjects yet".
     */
    private List<String> subjectList = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_upload;
    }

    private View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Exam date and subject are checked on currScore rather than on the views because only
            // the picker and the confirm button write them there.
            String examName = examNameTv.getText().toString().trim();
            String score = scoreTv.getText().toString().trim();
            String subjectName = subjectTv.getText().toString().trim();
            if (StringUtils.isEmpty(examName) || StringUtils.isEmpty(score) || StringUtils.isEmpty(currScore.examDate) || StringUtils.isEmpty(currScore.examSubject)) {
                showToast("填写不全");
                return;
            }
            // At least one image is required: either a newly picked local file or an image already
            // stored on the score.
            if (CollectionUtils.isEmpty(fileNameList) && CollectionUtils.isEmpty(currScore.fileUrls)) {
                showToast("请上传图片");
                return;
            }
            showLoadingDialog("正在保存...");
            currScore.stuId = MyApp.getInstance().stuId;
            currScore.examName = examName;
            currScore.scoreNum = scoreTv.getText().toString().trim();
            currScore.examSubject = subjectName;
            // An empty scoreId means the screen opened without an existing score, so a new record
            // is created; otherwise the loaded one is updated.
            if (StringUtils.isEmpty(currScore.scoreId))
                addStuScore(currScore);
            else
                updateStuScore(currScore);
        }
    };
    /**
     * Local compressed paths of images picked in this session; only these are uploaded.
     */
    private List<String> fileNameList = new ArrayList<>();
    public ImageAdapter imageAdapter;
    /**
     * Set while a favourite request is in flight so repeated taps do not send overlapping
     * requests.
     */
    private boolean isFaving = false;
    RecyclerView photoRecyclerView;
    TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Registration follows init so subject events are received only once the views exist;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        // initParams must run before findViews, which reads scoreId to decide whether the option
        // group is shown.
        initParams();
        findViews();
        initTitleBar("成绩录入", true, "完成", rightClick);
        initFileList();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open subject panel and is consumed; only when the panel is hidden
        // does it leave the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && subjectLayout.getVisibility() == View.VISIBLE) {
            subjectLayout.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScoreSubjectEvent(ScoreSubjectListEvent event) {
        // Fired after subjects are edited elsewhere, so the tag list is refreshed from the server.
        loadSubjects();
    }

    private void loadSubjects() {
        ScoreSubject scoreSubject = new ScoreSubject();
        scoreSubject.phone = MyApp.getInstance().phone;
        scoreSubject.stuId = MyApp.getInstance().stuId;
        // A failed query or an empty courseNames leaves subjectList and the tags unchanged.
        ScoreSubjectRequest.queryScoreSubject(scoreSubject, new BaseRequest.ICallBack<BaseResult<ScoreSubject>>() {
            @Override
            public void onSuccess(BaseResult<ScoreSubject> result) {
                if (result.data != null && !StringUtils.isEmpty(result.data.courseNames)) {
                    // courseNames arrives as a JSON string array and is parsed into the list of
                    // subject names.
                    subjectList = JsonUtil.convertStrListType(result.data.courseNames, String.class);
                    addTagContainerView();
                }
            }

            @Override
            public void onFail(String e) {

            }
        });
    }

    private void loadData() {
        // A new score has nothing to fetch, so only the subject list is loaded.
        if (StringUtils.isEmpty(currScore.scoreId)) {
            loadSubjects();
            return;
        }
        StuScoreRequest.queryScoreDetail(currScore.scoreId, MyApp.getInstance().stuId, new BaseRequest.ICallBack<BaseResult<StuScore>>() {
            @Override
            public void onSuccess(BaseResult<StuScore> result) {
                if (result.data == null) {
                    return;
                }
                // The server object replaces the local one, so fields like isFav and fileUrls come
                // from the server; if the data is null the form stays empty and subjects are not
                // loaded.
                currScore = result.data;
                examDateText.setText(currScore.examDate);
                subjectTv.setText(currScore.examSubject);
                examNameTv.setText(currScore.examName);
                scoreTv.setText(currScore.scoreNum);
                if (!CollectionUtils.isEmpty(currScore.fileUrls)) {
                    PhotoUtil.setPhotos(currScore.fileUrls, imageAdapter, ScoreUploadActivity.this);
                }
                // Subjects are loaded after the form is filled, so the tag panel highlights the
                // subject just set into subjectTv.
                showFavView();
                loadSubjects();
            }

            @Override
            public void onFail(String s) {

            }
        });
    }

    private void initFileList() {
        imageAdapter = new ImageAdapter(this);
        // Images are shown three per row.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        photoRecyclerView.addItemDecoration(new ItemDividerDecoration(2, 0, 10));
        imageAdapter.setOnItemClickListener(new ImageAdapter.onItemClickListener() {
            @Override
            public void onItemRemove(String path) {
                // Only server-side images, identified by an "http" prefix, are recorded for
                // deletion; a removed freshly picked local file is just no longer uploaded.
                if (path.startsWith("http")) {
                    String fileName = StringUtils.getFileNameByUrl(path);
                    deleteFiles.add(fileName);
                } else {
                    fileNameList.remove(path);
                }
            }
        });
        photoRecyclerView.setAdapter(imageAdapter);
    }

    private void initParams() {
        // A missing extra leaves scoreId null, which the rest of the screen treats as creating a
        // new score.
        currScore.scoreId = getIntent().getStringExtra("scoreId");
    }

    private void addStuScore(final StuScore stuScore) {
        // Success posts ScoreRefreshEvent so listening screens reload, then closes this screen.
        StuScoreRequest.saveStuScore(fileNameList, stuScore, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // On an unsuccessful result the loading dialog closes with a message and the
                // screen stays for another try.
                if (!result.is_success) {
                    closeDialog();
                    showToast("保存失败");
                    return;
                }
                closeDialog();
                EventBus.getDefault().post(new ScoreRefreshEvent());
                ScoreUploadActivity.this.finish();
            }

            @Override
            public void onFail(String e) {
                closeDialog();
                showToast("保存失败");
            }
        });
    }


    private void updateStuScore(StuScore stuScore) {
        // Removed server images are attached only here, on update.
        stuScore.deleteFiles = deleteFiles;
        StuScoreRequest.updateStuScore(fileNameList, stuScore, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // As in addStuScore, a non-success result closes the dialog with a message.
                if (!result.is_success) {
                    closeDialog();
                    showToast("保存失败");
                    return;
                }
                closeDialog();
                EventBus.getDefault().post(new ScoreRefreshEvent());
                ScoreUploadActivity.this.finish();
            }

            @Override
            public void onFail(String e) {
                closeDialog();
                showToast("保存失败");
            }
        });
    }

    @Override
    protected void findViews() {
        examDateText = findViewById(R.id.examDateText);
        subjectTv = findViewById(R.id.subjectTv);
        examNameTv = findViewById(R.id.examNameTv);
        scoreTv = findViewById(R.id.scoreTv);
        scoreImg = findViewById(R.id.scoreImg);
        photoRecyclerView = findViewById(R.id.photoRecyclerView);
        favTv = findViewById(R.id.favTv);
        favIcon = findViewById(R.id.favIcon);
        optionGroupView = findViewById(R.id.optionGroupView);
        subjectLayout = findViewById(R.id.subjectLayout);
        tagContainerView = findViewById(R.id.tagContainerView);

        // The option group, which holds the favourite controls, is shown only when editing an
        // existing score.
        if (currScore != null && !StringUtils.isEmpty(currScore.scoreId)) {
            optionGroupView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only after RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_NAME:
                currScore.examName = data.getStringExtra("content");
                examNameTv.setText(currScore.examName);
                break;
        }
    }

    public void clickHideSubject(View view) {
        subjectLayout.setVisibility(View.GONE);
    }

    public void clickChosePic(View v) {
        PhotoSelectUtil.selectFromgallery(this, true, new PhotoSelectUtil.OnPhotoChangeListener() {
            @Override
            public void onPhotoSelected(List<LocalMedia> res) {
                // Each pick replaces the previous selection of local files instead of adding to
                // it.
                fileNameList.clear();
                for (LocalMedia localMedia : res) {
                    // The compressed copy of each picked image is what gets uploaded.
                    fileNameList.add(localMedia.getCompressPath());
                }
                PhotoUtil.addPhotos(fileNameList, imageAdapter, ScoreUploadActivity.this);
            }
        });
    }

    public void clickSetExamDate(View view) {
        // The keyboard is hidden so it does not cover the date picker.
        ImmUtil.hideImm(examNameTv, ScoreUploadActivity.this);
        // The picker opens at the current exam date, and the chosen date is stored on currScore
        // and shown in the text.
        PickViewUtil.showTimePicker(pvTime, currScore.examDate, simpleDateFormat, ScoreUploadActivity.this, new PickViewUtil.OnTimePickerSelectListener() {
            @Override
            public void onTimeItemSelect(String time) {
                currScore.examDate = time;
                examDateText.setText(time);
            }
        });
    }

    public void clickShowSubject(View view) {
        // With no subject yet the tag panel has nothing to pick, so the subject editor opens
        // instead; its ScoreSubjectListEvent reloads the tags here.
        if (CollectionUtils.isEmpty(subjectList)) {
            startActivity(new Intent(this, ScoreSubjectActivity.class));
            return;
        }
        String subjectStr = subjectTv.getText().toString();
        subjectLayout.setVisibility(View.VISIBLE);
        ImmUtil.hideImm(subjectLayout, ScoreUploadActivity.this);
        // The tags are rebuilt on every open, so the highlight starts from the committed subject
        // and any earlier unconfirmed tap is dropped.
        addTagContainerView();
    }

    private void setTagViewState(TagView tv, boolean isSel) {
        tv.setBackgroundResource(R.drawable.bg_tag_selector);
        tv.setSelected(isSel);
        // Selected tags get white text, others the normal text colour.
        tv.setTagTextColor(getResources().getColor(isSel ? R.color.white : R.color.text_normal));
    }

    public void clickConfirmSubject(View view) {
        // A null pending subject is committed as an empty string, which the save validation then
        // rejects.
        subjectTv.setText(tempSubject == null ? "" : tempSubject);
        currScore.examSubject = subjectTv.getText().toString();
        clickHideSubject(view);
    }

    private void addTagContainerView() {
        // Resets the pending choice to the committed subject.
        tempSubject = subjectTv.getText().toString();
        tagContainerView.removeAllTags();
        if (subjectList == null) {
            return;
        }
        List<String> tagList = new ArrayList<>();
        for (String courseName : subjectList) {
            tagList.add(courseName);
        }
        // The "add" tag is always appended last, so its index equals subjectList.size(); with
        // subjects A, B and C it sits at position 3.
        tagList.add("+添加科目");
        tagContainerView.setTags(tagList);
        TagUtil.setTagViewStyle(tagContainerView, ScoreUploadActivity.this);
        for (int i = 0; i < tagContainerView.getChildCount(); i++) {
            TagView tv = (TagView) tagContainerView.getChildAt(i);
            // Selection is matched by text, so every tag whose text equals the pending subject is
            // highlighted.
            boolean isSel = tv.getText().equals(tempSubject);
            setTagViewState(tv, isSel);
        }
        tagContainerView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Positions below the list size are real subjects; the only other position is the
                // trailing "add" tag.
                if (position < subjectList.size()) {
                    selectPosition = position;
                    tempSubject = text;
                    for (int i = 0; i < tagContainerView.getChildCount(); i++) {
                        TagView tv = (TagView) tagContainerView.getChildAt(i);
                        boolean isSel = tv.getText().equals(tempSubject);
                        setTagViewState(tv, isSel);
                    }
                } else {
                    selectPosition = position;
                    // The dialog reports back through onEditSave with type "addFaultTag".
                    new ContentEditFragment("addFaultTag", "添加科目", "请输入科目名称").show(getSupportFragmentManager(), "add_fault_tag");
                }
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }

            @Override
            public void onTagLongClick(final int position, String text) {
                // Long-pressing the "add" tag does nothing; a subject is removed by position only
                // after the user confirms.
                if (position < subjectList.size()) {
                    selectPosition = position;
                    DialogUtil.showDialog(ScoreUploadActivity.this, new DialogUtil.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                            subjectList.remove(position);
                            saveSubjects();
                        }
                    });
                }
            }
        });
    }


    private void saveSubjects() {
        ScoreSubject scoreSubject = new ScoreSubject();
        scoreSubject.stuId = MyApp.getInstance().stuId;
        scoreSubject.phone = MyApp.getInstance().phone;
        // The whole list is sent as one JSON string, so each add, rename or delete rewrites every
        // subject.
        scoreSubject.courseNames = JsonUtil.convertObjToStr(subjectList);
        showLoadingDialog("正在保存");
        ScoreSubjectRequest.saveScoreSubject(scoreSubject, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result.is_success) {
                    // On success the app-wide course list is updated, the tags are reloaded from
                    // the server and FaultSubjectListEvent is posted for other screens.
                    MyApp.getInstance().courseNames = subjectList;
                    loadSubjects();
                    EventBus.getDefault().post(new FaultSubjectListEvent());
                }
                closeDialog();
                selectPosition = -1;
            }

            @Override
            public void onFail(String e) {
                closeDialog();
                selectPosition = -1;
            }
        });
    }

    @Override
    public void onEditSave(String type, String content) {
        if ("score".equals(type)) {
            float value = StringUtils.getFloatByString(content);
            // The score is stored as the float's string form, so an entry parsed to 95 becomes
            // "95.0".
            currScore.scoreNum = value + "";
            scoreTv.setText(currScore.scoreNum);
        } else if ("updateFaultTag".equals(type)) {
            // Guards against an index past the end of the list.
            if (selectPosition > subjectList.size() - 1) {
                return;
            }
            subjectList.set(selectPosition, content);
            saveSubjects();
        } else if ("addFaultTag".equals(type)) {
            subjectList.add(content);
            saveSubjects();
        }
    }

    public void clickFav(View v) {
        // Favouriting needs a saved score, since the favourite links to its scoreId.
        if (StringUtils.isEmpty(currScore.scoreId)) {
            return;
        }
        if (isFaving) {
            return;
        }
        isFaving = true;
        StuFav stuFav = new StuFav();
        stuFav.stuId = MyApp.getInstance().stuId;
        stuFav.linkId = currScore.scoreId;
        stuFav.favType = "score";
        stuFav.stuId = MyApp.getInstance().stuId;
        // The current isFav decides whether to save or cancel; the flag changes only when the
        // server reports success.
        if (!currScore.isFav) {
            saveFav(stuFav);
        } else {
            cancelFav(stuFav);
        }
    }

    private void cancelFav(StuFav stuFav) {
        StuFavRequest.cancelFav(stuFav, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result.is_success) {
                    currScore.isFav = false;
                    showFavView();
                }
                // The in-flight flag is cleared on both success and failure so the button works
                // again.
                isFaving = false;
            }

            @Override
            public void onFail(String e) {
                isFaving = false;
            }
        });
    }

    private void saveFav(StuFav stuFav) {
        StuFavRequest.saveFav(stuFav, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result.is_success) {
                    currScore.isFav = true;
                    showFavView();
                }
                isFaving = false;
            }

            @Override
            public void onFail(String e) {
                isFaving = false;
            }
        });
    }

    private void showFavView() {
        // The favourite icon and label both follow isFav through their selected state.
        if (currScore == null) {
            return;
        }
        favIcon.setSelected(currScore.isFav);
        favTv.setSelected(currScore.isFav);
    }
}
