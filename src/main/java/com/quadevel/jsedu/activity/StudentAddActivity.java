/*
 * Collects one child's details (name, birthday, sex, grade, school and photo) into a single
 * UserStu held in currStudent, and each picker or dialog callback writes both the field and its
 * TextView. Saving goes through addStudent, which validates the record, sends it with the picked
 * photo paths to UserStuRequest.addUserStudent and then posts StuListRefreshEvent. Whether the app
 * already has a current student id decides the mode in init: with none, the screen is in
 * first-time setup, shows the continue button and leads to ConfigFinishActivity after the final
 * save. With "add next", the account's saved children are redrawn as avatars and the form is reset
 * for another child.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.event.StuListRefreshEvent;
import com.quadevel.jsedu.fragment.dialog.StuNameFragment;
import com.quadevel.jsedu.pojo.UserStu;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.UserStuRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImageUtil;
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

public class StudentAddActivity extends BaseActivity implements StuNameFragment.StudentEditListener {

    /**
     * Labels and keys are parallel arrays matched by index: the picker returns index i, the key at
     * i is stored in currStudent.sex and the label at i is shown, so index 1 stores "m" and shows
     * the second label.
     */
    private static final String[] sexOptions1Items = {"女生", "男生"};
    private static final String[] sexOptions1ItemKeys = {"f", "m"};
    private TextView continueSaveBtn;
    private TextView stuNameTv;
    private TextView birthdayTv;
    private TextView sexTv;
    private TextView gradeTv;
    private TextView schoolTv;
    private ImageView headImg;
    private TextView setNextBtn;
    private ViewGroup savedStuGv;
    TimePickerView pvTime;
    /**
     * Passed to the time picker together with the current birthday string; the picker's callback
     * hands back the string that is stored.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private View stuOptionLayout;
    /**
     * The record being built; its phone is set in init and again after every clearInput, so each
     * submitted child carries the account phone.
     */
    private UserStu currStudent = new UserStu();
    /**
     * Set once in init from whether MyApp had a student id at launch, and never changed
     * afterwards, even after the first save stores a new id.
     */
    boolean isNewCreate = false;
    /**
     * Request code for SchoolSelectActivity, matched in onActivityResult.
     */
    public static final int REQUEST_SCHOOL = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        findViews();
        currStudent.phone = MyApp.getInstance().phone;
        // An empty app-wide stuId means no child exists yet, so this is first-time setup with the
        // "add next" button shown.
        isNewCreate = StringUtils.isEmpty(MyApp.getInstance().stuId);
        continueSaveBtn.setVisibility(isNewCreate ? View.VISIBLE : View.GONE);
        setNextBtn.setText(isNewCreate ? "下一步" : "完成");
    }

    /**
     * Delegates to rightTitleClick, so this path always saves with isAddContinue false and leaves
     * the screen on success.
     */
    public void clickSaveStu(View view) {
        rightTitleClick.onClick(view);
    }

    /**
     * Queries every child for the account phone and rebuilds savedStuGv with one circular,
     * white-bordered avatar per child. If the list is empty or the call fails, the avatars already
     * shown are left in place.
     */
    private void loadStudentList() {
        UserStu userStu = new UserStu();
        userStu.phone = MyApp.getInstance().phone;
        UserStuRequest.queryUserStudentList(userStu, new BaseRequest.ICallBack<BaseListResult<UserStu>>() {
            @Override
            public void onSuccess(BaseListResult<UserStu> result) {
                if (!CollectionUtils.isEmpty(result.dataList)) {
                    // Cleared before re-adding so repeated calls after each saved child do not
                    // duplicate avatars.
                    savedStuGv.removeAllViews();
                    for (UserStu userStu : result.dataList) {
                        View convertView = View.inflate(StudentAddActivity.this, R.layout.item_stu_header, null);
                        ImageView headerImg = convertView.findViewById(R.id.headerImg);
                        // A child without file URLs gets a null path with placeholder 0; otherwise
                        // its first URL is used.
                        ImageUtil.loadPathByTransform(CollectionUtils.isEmpty(userStu.fileUrls) ? null : userStu.fileUrls.get(0), headerImg , 0, StudentAddActivity.this,
                                new CenterCrop(), new CropCircleWithBorderTransformation(10, Color.WHITE));
                        savedStuGv.addView(convertView);
                    }
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }


    View.OnClickListener rightTitleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addStudent(false);
        }
    };
    /**
     * Compressed paths of the last picked photo. clearInput does not touch this list or headImg,
     * so the last picked photo stays selected for the next child.
     */
    private List<String> fileNameList = new ArrayList<>();

    /**
     * All five text fields must be non-empty to save; the photo is not required here. On success,
     * the first saved child becomes the current one in MyApp and SharedPreferences. The
     * isAddContinue flag then chooses between resetting the form and leaving the screen.
     */
    private void addStudent(final boolean isAddContinue) {
        if (!StringUtils.isEmpty(currStudent.birthday) && !StringUtils.isEmpty(currStudent.stuName)
                && !StringUtils.isEmpty(currStudent.sex) && !StringUtils.isEmpty(currStudent.grade) && !StringUtils.isEmpty(currStudent.school)) {
            showLoadingDialog("正在保存...");
            // Overwrites school with the TextView text, which onActivityResult fills with the same
            // name it stores.
            currStudent.school = schoolTv.getText().toString();
            UserStuRequest.addUserStudent(fileNameList, currStudent, new BaseRequest.ICallBack<BaseResult<UserStu>>() {
                @Override
                public void onSuccess(BaseResult<UserStu> result) {
                    closeDialog();
                    if (result.is_success && result.data != null) {
                        EventBus.getDefault().post(new StuListRefreshEvent());
                        // Only filled when no current child exists, so later saves do not change
                        // the current child.
                        if (StringUtils.isEmpty(MyApp.getInstance().stuId)) {
                            MyApp.getInstance().stuId = result.data.stuId;
                            SharedPreferencesUtils.setStuId(StudentAddActivity.this, result.data.stuId);
                        }
                        if (isAddContinue) {
                            loadStudentList();
                            clearInput();
                        } else {
                            // Uses the launch-time mode, so in first-time setup the final save
                            // still opens ConfigFinishActivity after children were added with "add
                            // next".
                            if (isNewCreate) {
                                Intent intent = new Intent(StudentAddActivity.this, ConfigFinishActivity.class);
                                startActivity(intent);
                            }
                            finish();
                        }
                    } else {
                        // A server rejection shows its rtn_message, while a transport failure in
                        // onFail shows only the generic text.
                        showToast("保存失败:" + result.rtn_message);
                    }
                }

                @Override
                public void onFail(String message) {
                    closeDialog();
                    showToast("保存失败");
                }
            });
        } else {
            showToast("还有信息未填写完全哦~");
        }
    }

    /**
     * Resets the five fields and replaces currStudent with a fresh record carrying only the phone,
     * so no earlier value leaks into the next child.
     */
    private void clearInput() {
        stuNameTv.setText("");
        birthdayTv.setText("");
        sexTv.setText("");
        gradeTv.setText("");
        schoolTv.setText("");
        currStudent = new UserStu();
        currStudent.phone = MyApp.getInstance().phone;
    }

    public void clickAddNextStudent(View view) {
        addStudent(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_add;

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
        setNextBtn = findViewById(R.id.setNextBtn);
        savedStuGv = findViewById(R.id.savedStuGv);
        continueSaveBtn = findViewById(R.id.continueSaveBtn);
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText("添加小孩");
        setNextBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the school request is applied; a cancelled selection leaves
        // the school unchanged.
        if (requestCode == REQUEST_SCHOOL && resultCode == RESULT_OK) {
            String schoolName = data.getStringExtra("schoolName");
            currStudent.school = schoolName;
            schoolTv.setText(schoolName);
        }
    }

    /**
     * Each pick replaces the earlier paths, adds the compressed path of every selected item and
     * previews the last one as a circle.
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
                ImageUtil.loadPathWithTransform(resultPath, headImg, RequestOptions.circleCropTransform(), StudentAddActivity.this);
            }
        });
    }

    public void clickStuName(View view) {
        // Prefills the name dialog with the current name or ""; the edited name comes back through
        // onEditSave.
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
        PickViewUtil.showSinglePicker(sexOptions1Items, sexOptions1ItemKeys, currStudent.sex, this, new PickViewUtil.OnPickerSelectListener() {
            @Override
            public void onSingleItemSelect(int index) {
                currStudent.sex = sexOptions1ItemKeys[index];
                sexTv.setText(sexOptions1Items[index]);
            }
        });
    }

    public void clickStuGrade(View view) {
        // Same index pairing as sex, using the shared grade arrays from Constants.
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

    /**
     * Callback from StuNameFragment; updates both the record and the visible name.
     */
    @Override
    public void onEditSave(String stuName) {
        currStudent.stuName = stuName;
        stuNameTv.setText(stuName);
    }
}
