/*
 * Shows and edits one existing child identified by the "stuId" intent extra. init reads the extra,
 * binds views, then loads the record from the server into currStudent and the fields, and pickers
 * and dialogs then edit currStudent in place. Saving sends the record and any newly picked photo
 * paths to updateUserStudent. If the edited child is the app's current one, its name, photo and
 * course names are copied into MyApp and SharedPreferences and CurrStuChangeEvent is posted.
 * Deleting asks for confirmation first, and both save and delete post StuListRefreshEvent and
 * close the screen on success.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.event.CurrStuChangeEvent;
import com.quadevel.jsedu.event.StuListRefreshEvent;
import com.quadevel.jsedu.fragment.dialog.StuNameFragment;
import com.quadevel.jsedu.pojo.UserStu;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.UserStuRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.ImageUtil;
import com.quadevel.jsedu.util.JsonUtil;
import com.quadevel.jsedu.util.PhotoSelectUtil;
import com.quadevel.jsedu.util.PickViewUtil;
import com.quadevel.jsedu.util.SharedPreferencesUtils;
import com.quadevel.jsedu.util.StringUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

import org.greenrobot.eventbus.EventBus;

public class StudentInfoActivity extends BaseActivity implements StuNameFragment.StudentEditListener {

    private TextView stuNameTv;
    private TextView birthdayTv;
    private TextView sexTv;
    private TextView gradeTv;
    private TextView schoolTv;
    private ImageView headImg;
    private View delBtn;
    private TextView setNextBtn;

    TimePickerView pvTime;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private View stuOptionLayout;
    /**
     * Replaced entirely by the server's record in loadData; until that arrives it is an empty
     * record.
     */
    private UserStu currStudent = new UserStu();

    public static final int REQUEST_SCHOOL = 11;
    /**
     * Read from the intent; if missing or empty, loadData sends no request and the form stays
     * blank.
     */
    private String stuId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        // Order matters: loadData needs stuId from initParams, and its callback writes into the
        // views bound by findViews.
        initParams();
        findViews();
        loadData();
    }

    private void loadData() {
        if (!StringUtils.isEmpty(stuId)) {
            UserStuRequest.queryUserStudent(stuId, new BaseRequest.ICallBack<BaseResult<UserStu>>() {
                @Override
                public void onSuccess(BaseResult<UserStu> result) {
                    if (result.is_success && result.data != null) {
                        currStudent = result.data;
                        stuNameTv.setText(currStudent.stuName);
                        birthdayTv.setText(currStudent.birthday);
                        // Sex and grade are stored as keys and turned into labels through the
                        // shared parallel arrays in Constants.
                        sexTv.setText(PickViewUtil.getNameByKey(currStudent.sex, Constants.sexOptions1Items, Constants.sexOptions1ItemKeys));
                        gradeTv.setText(PickViewUtil.getNameByKey(currStudent.grade, Constants.gradeOptions1Items, Constants.gradeOptions1ItemKeys));
                        schoolTv.setText(currStudent.school);

                        List<String> list = currStudent.fileUrls;
                        // The last file URL is shown if it is non-empty; otherwise, or with no
                        // URLs, the default header image is used.
                        if (!CollectionUtils.isEmpty(list) && !StringUtils.isEmpty(list.get(list.size() - 1))) {
                            ImageUtil.loadPathByTransform(list.get(list.size() - 1), headImg, R.mipmap.header_def, StudentInfoActivity.this,
                                    new CenterCrop(), new CropCircleWithBorderTransformation(10, Color.WHITE));
                        } else {
                            headImg.setImageResource(R.mipmap.header_def);
                        }

                    } else {
                        // A server-reported failure goes through the same path as a network
                        // failure, so the screen closes either way.
                        onFail(result.rtn_message);
                    }
                }

                // The blank form is closed, so it cannot be saved over the student's data.
                @Override
                public void onFail(String message) {
                    showToast("加载失败");
                    finish();
                }
            });
        }

    }

    public void clickSaveStu(View view) {
        rightTitleClick.onClick(view);
    }

    /**
     * Stamps the account phone and this screen's stuId before each save. A photo is required: for
     * example, a loaded record with no fileUrls and no new pick only shows a toast and sends
     * nothing.
     */
    View.OnClickListener rightTitleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currStudent.phone = MyApp.getInstance().phone;
            currStudent.stuId = stuId;
            if (CollectionUtils.isEmpty(fileNameList) && CollectionUtils.isEmpty(currStudent.fileUrls)) {
                showToast("请上传头像");
                return;
            }
            updateStudent();
        }
    };
    /**
     * Stays empty until a photo is picked; the save check accepts that only when the record
     * already has file URLs.
     */
    private List<String> fileNameList = new ArrayList<>();

    /**
     * No field checks beyond the photo rule in rightTitleClick; whatever currStudent holds is
     * sent.
     */
    private void updateStudent() {

        showLoadingDialog("正在保存...");
        UserStuRequest.updateUserStudent(fileNameList, currStudent, new BaseRequest.ICallBack<BaseResult<UserStu>>() {
            @Override
            public void onSuccess(BaseResult<UserStu> result) {
                closeDialog();
                if (result.is_success && result.data != null) {
                    EventBus.getDefault().post(new StuListRefreshEvent());
                    //如果修改的是当前小孩 应更新数据
                    if (currStudent.stuId.equals(MyApp.getInstance().stuId)) {
                        MyApp.getInstance().courseNames = result.data.courseNames;
                        MyApp.getInstance().stuName = result.data.stuName;
                        // Takes the first returned file URL, or "" when there is none.
                        MyApp.getInstance().stuPhoneUrl = CollectionUtils.isEmpty(result.data.fileUrls) ? "" : result.data.fileUrls.get(0);

                        SharedPreferencesUtils.setStuPhoto(StudentInfoActivity.this, MyApp.getInstance().stuPhoneUrl);
                        SharedPreferencesUtils.setStuName(StudentInfoActivity.this, MyApp.getInstance().stuName);
                        // Null course names are stored as the JSON text "[]"; otherwise they are
                        // serialized by JsonUtil.
                        SharedPreferencesUtils.setCourseNames(StudentInfoActivity.this, MyApp.getInstance().courseNames == null ? "[]" : JsonUtil.convertObjToStr(MyApp.getInstance().courseNames));

                        EventBus.getDefault().post(new CurrStuChangeEvent());
                    }
                    finish();
                } else {
                    // Unlike the add screen, the server's rtn_message is not shown here.
                    showToast("保存失败");
                }
            }

            @Override
            public void onFail(String message) {
                closeDialog();
                showToast("保存失败");
            }
        });


    }

    private void initParams() {
        stuId = getIntent().getStringExtra("stuId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_info;

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    @Override
    protected void findViews() {
        stuNameTv = findViewById(R.id.stuNameTv);
        birthdayTv = findViewById(R.id.birthdayTv);
        sexTv = findViewById(R.id.sexTv);
        gradeTv = findViewById(R.id.gradeTv);
        schoolTv = findViewById(R.id.schoolTv);
        headImg = findViewById(R.id.headImg);
        delBtn = findViewById(R.id.delBtn);
        setNextBtn = findViewById(R.id.setNextBtn);
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText("小孩信息");
        // Both the delete button and the save button are made visible for this screen.
        delBtn.setVisibility(View.VISIBLE);
        setNextBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the school request changes the school.
        if (requestCode == REQUEST_SCHOOL && resultCode == RESULT_OK) {
            String schoolName = data.getStringExtra("schoolName");
            currStudent.school = schoolName;
            schoolTv.setText(schoolName);
        }
    }

    /**
     * A new pick replaces earlier paths and previews the last selected item as a circle; the
     * server's photo URLs stay in currStudent.fileUrls.
     */
    public void clickPhoto(View view) {
        PhotoSelectUtil.selectFromgallery(this, 300, 300, new PhotoSelectUtil.OnPhotoChangeListener() {
            @Override
            public void onPhotoSelected(List<LocalMedia> selectList) {
                fileNameList.clear();
                String resultPath = null;
                for (LocalMedia media : selectList) {
                    resultPath = media.getCompressPath();
                    fileNameList.add(resultPath);
                }
                ImageUtil.loadPathWithTransform(resultPath, headImg, RequestOptions.circleCropTransform(), StudentInfoActivity.this);
            }
        });
    }

    public void clickStuName(View view) {
        StuNameFragment stuNameFragment = new StuNameFragment(null != currStudent && null != currStudent.stuName ? currStudent.stuName : "");
        stuNameFragment.show(getSupportFragmentManager(), "stu_name");
    }

    public void clickStuBirthday(View view) {
        PickViewUtil.showTimePicker(pvTime, currStudent.birthday, simpleDateFormat, this, new PickViewUtil.OnTimePickerSelectListener() {
            @Override
            public void onTimeItemSelect(String timeSelect) {
                currStudent.birthday = timeSelect;
                birthdayTv.setText(currStudent.birthday);
            }
        });
    }

    public void clickStuSex(View view) {
        // Uses the same Constants arrays that loadData uses for the label, so a stored key always
        // maps back to the label picked.
        PickViewUtil.showSinglePicker(Constants.sexOptions1Items, Constants.sexOptions1ItemKeys, currStudent.sex, this, new PickViewUtil.OnPickerSelectListener() {
            @Override
            public void onSingleItemSelect(int index) {
                currStudent.sex = Constants.sexOptions1ItemKeys[index];
                sexTv.setText(Constants.sexOptions1Items[index]);
            }
        });
    }

    public void clickStuGrade(View view) {
        PickViewUtil.showSinglePicker(Constants.gradeOptions1Items, Constants.gradeOptions1ItemKeys, currStudent.grade, this, new PickViewUtil.OnPickerSelectListener() {
            @Override
            public void onSingleItemSelect(int index) {
                currStudent.grade = Constants.gradeOptions1ItemKeys[index];
                gradeTv.setText(Constants.gradeOptions1Items[index]);
            }
        });
    }

    public void clickStuSchool(View view) {
        Intent schoolSelectIntent = new Intent(this, SchoolSelectActivity.class);
        startActivityForResult(schoolSelectIntent, REQUEST_SCHOOL);
    }

    @Override
    public void onEditSave(String stuName) {
        currStudent.stuName = stuName;
        stuNameTv.setText(stuName);
    }

    /**
     * delStudent runs only after the user confirms in the dialog.
     */
    public void clickDelStudent(View view) {

        DialogUtil.showDialog(this, new DialogUtil.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                delStudent();
            }
        });
    }

    /**
     * Sends only stuId and phone. On success the child list is refreshed and the screen closes;
     * MyApp and stored preferences are not changed here.
     */
    private void delStudent() {
        UserStu userStu = new UserStu();
        userStu.stuId = stuId;
        userStu.phone = MyApp.getInstance().phone;
        showLoadingDialog("正在删除");
        UserStuRequest.removeStudent(userStu, new BaseRequest.ICallBack<BaseResult<UserStu>>() {
            @Override
            public void onSuccess(BaseResult<UserStu> result) {
                closeDialog();
                if (result.is_success) {
                    EventBus.getDefault().post(new StuListRefreshEvent());
                    finish();
                } else {
                    showToast("操作失败");
                }
            }

            @Override
            public void onFail(String message) {
                closeDialog();
                showToast("操作失败");
            }
        });
    }

    public void clickSetCurrStudent(View view) {
    }
}
