/*
 * Runs the app's main screen after login. onCreate copies the saved phone, student id, course
 * names and profile fields from shared preferences into the MyApp singleton. If the phone or
 * student id is empty it sends the user to LoginActivity and finishes; otherwise it builds a
 * four-page ViewPager2, a bottom RadioGroup and a student picker grid. It then re-checks the phone
 * through UserBus, requests storage permissions and listens on the default EventBus for student
 * list refreshes. Tabs and pages follow each other both ways, and switching students updates MyApp
 * and preferences before a CurrStuChangeEvent is posted.
 */
package com.quadevel.jsedu.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.AdapterFragmentPager2;
import com.quadevel.jsedu.adapter.StuSelectAdapter;
import com.quadevel.jsedu.app.AppManager;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bus.UserBus;
import com.quadevel.jsedu.event.CurrStuChangeEvent;
import com.quadevel.jsedu.event.FaultSubjectListEvent;
import com.quadevel.jsedu.event.StuListRefreshEvent;
import com.quadevel.jsedu.fragment.BaseFragment;
import com.quadevel.jsedu.fragment.CourseTableFragment;
import com.quadevel.jsedu.fragment.FaultFragment;
import com.quadevel.jsedu.fragment.HomeFragment;
import com.quadevel.jsedu.fragment.MyFragment;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.pojo.UserStu;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.UserStuRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.JsonUtil;
import com.quadevel.jsedu.util.ScreenUtil;
import com.quadevel.jsedu.util.SharedPreferencesUtils;
import com.quadevel.jsedu.util.StringUtils;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final int RC_CAMERA_AND_LOCATION = 12;

    /**
     * Pages keyed by position 0 to 3 in the same order as menuList; the pager adapter reads its
     * fragments from this array.
     */
    private SparseArray<BaseFragment> fragments = new SparseArray<>();

    private ViewPager2 viewpager;

    private RadioGroup mTabRadioGroup;
    private RecyclerView studentRecyclerView;

    /**
     * Tab radio ids in page order: index i is page i. onPageSelected also checks the RadioGroup
     * child at index i, so the layout's child order, this array and the fragments must all match.
     */
    private int[] menuList = new int[]{
            R.id.tab_home, R.id.tab_fault, R.id.tab_course, R.id.tab_my
    };
    private Fragment currentFragment;

    private MainActivity.MyPageChange myPageChange;

    private StuSelectAdapter stuSelectAdapter;

    /**
     * Overlay that holds studentRecyclerView. It is a view shown and hidden by visibility, not a
     * Dialog, so onKeyDown has to close it on back.
     */
    private View stuSelectDialog;


    /**
     * Storage permissions checked at startup; checkPermissions reduces them to the ones not yet
     * held.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMConfigure.init(this, "YOUR_UMENG_APPKEY",
                "huawei", UMConfigure.DEVICE_TYPE_PHONE, "");


        // Values saved at the last login. An empty phone or stuId decides below whether the user
        // must log in again.
        String phone = SharedPreferencesUtils.getPhone(getApplicationContext());
        String stuId = SharedPreferencesUtils.getStuId(getApplicationContext());
        String courseNames = SharedPreferencesUtils.getCourseNames(getApplicationContext());

        String photoUrl = SharedPreferencesUtils.getPhotoUrl(getApplicationContext());
        String nickName = SharedPreferencesUtils.getNickName(getApplicationContext());

        //把之前的activity全部销毁掉
        AppManager.getInstance().removeActivity(this, ConfigFinishActivity.class);
        AppManager.getInstance().removeActivity(this, LoginActivity.class);
        AppManager.getInstance().removeActivity(this, WxLoginActivity.class);

        // Registered before the branch below, so the early finish() for a login redirect still
        // ends in onDestroy, which unregisters it.
        EventBus.getDefault().register(this);

        MyApp.getInstance().phone = phone;
        MyApp.getInstance().stuId = stuId;
        // Course names are stored as a JSON string list. An empty stored string gives null here,
        // not an empty list.
        MyApp.getInstance().courseNames = StringUtils.isEmpty(courseNames) ? null : JsonUtil.convertStrListType(courseNames, String.class);

        // A User is built only when a phone was saved; the other branch redirects to login anyway.
        if (!StringUtils.isEmpty(phone)) {
            User user = new User();
            user.phone = phone;
            user.photoUrl = photoUrl;
            user.nickName = nickName;
            MyApp.getInstance().user = user;
        }
        // An empty phone or an empty stuId both lead to LoginActivity. Only when both are present
        // does init() build the UI, leaving intent null.
        Intent intent = null;
        if (StringUtils.isEmpty(phone)) {
            intent = new Intent(MainActivity.this, LoginActivity.class);
        } else if (StringUtils.isEmpty(stuId)) {
            intent = new Intent(MainActivity.this, LoginActivity.class);
        } else {
            init();
        }
        if (null != intent) {
            startActivity(intent);
            finish();
        } else {
            // Reached only after init(). The stored phone is checked again on the server, which
            // can still redirect to login or to student setup.
            checkUserInfo(phone);
            List<String> lackedPermission = checkPermissions(permissions);
            if (!CollectionUtils.isEmpty(lackedPermission)) {
                String[] strings = lackedPermission.toArray(new String[lackedPermission.size()]);


                // The rationale and the positive button text are shown if the user must be asked
                // again, using the EasyPermissions theme style.
                PermissionRequest permissionRequest = new PermissionRequest.Builder(this, RC_CAMERA_AND_LOCATION, permissions)
                        .setRationale("请求允许请求获取存储权限")
                        .setPositiveButtonText("同意")
                        .setTheme(R.style.EasyPermissions_theme)
                        .build();

                EasyPermissions.requestPermissions(permissionRequest);
            }
        }
    }


    /**
     * Returns the given permissions that are not yet held, in input order. An empty list means
     * every one is granted.
     */
    private List<String> checkPermissions(String[] permissions) {
        List<String> lackedPermission = new ArrayList<>();
        for (String permission : permissions) {
            if (!EasyPermissions.hasPermissions(this, permission)) {
                lackedPermission.add(permission);
            }
        }
        return lackedPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * EasyPermissions calls this after every permission of RC_CAMERA_AND_LOCATION has been
     * granted. It checks write access and requests it again if it is still missing.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_LOCATION)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "", RC_CAMERA_AND_LOCATION, perms);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // viewpager is only set in init(), which the login-redirect path never runs, so it can
        // still be null here.
        if (null != viewpager) {
            viewpager.unregisterOnPageChangeCallback(myPageChange);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters: findViews binds the views that the bottom bar, pager and student grid then
     * use.
     */
    @Override
    protected void init() {
        super.init();
        findViews();
        initBottomBar();
        initViewPager();
        initStudentRv();
    }


    /**
     * Three-column grid of the user's students, opened with MyApp's current stuId marked. A tap
     * only moves the mark; the real switch happens in clickSelectCurrStu.
     */
    private void initStudentRv() {
        studentRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        stuSelectAdapter = new StuSelectAdapter(R.layout.item_stu_select, this);
        stuSelectAdapter.setSelectStuId(MyApp.getInstance().stuId);
        studentRecyclerView.setAdapter(stuSelectAdapter);
        stuSelectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                stuSelectAdapter.setSelectStuId(stuSelectAdapter.getItem(position).stuId);
            }
        });
        loadStudentList();
    }


    /**
     * Back first closes a visible student picker and consumes the event; otherwise the default
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (stuSelectDialog.getVisibility() == View.VISIBLE) {
                stuSelectDialog.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Queries the students linked to MyApp's phone. An empty result leaves the adapter's current
     * items in place, and failures are ignored.
     */
    private void loadStudentList() {
        UserStu req = new UserStu();
        req.phone = MyApp.getInstance().phone;
        UserStuRequest.queryUserStudentList(req, new BaseRequest.ICallBack<BaseListResult<UserStu>>() {
            @Override
            public void onSuccess(BaseListResult<UserStu> data) {
                if (!CollectionUtils.isEmpty(data.dataList)) {
                    stuSelectAdapter.setNewInstance(data.dataList);
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * Runs on the main thread and re-queries the list, so the picker shows students added or
     * changed elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStudentRefresh(StuListRefreshEvent event) {
        loadStudentList();
    }


    @Override
    protected void findViews() {
        viewpager = findViewById(R.id.viewpager);
        mTabRadioGroup = findViewById(R.id.tab_bar);
        studentRecyclerView = findViewById(R.id.studentRecyclerView);
        stuSelectDialog = findViewById(R.id.stuSelectDialog);

    }


    /**
     * Sets each tab's top drawable to a 30dp square. setCompoundDrawables uses the bounds set
     * here, and passing null drops the left, right and bottom drawables.
     */
    private void initBottomBar() {
        mTabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                MainActivity.this.onTabItemSelected(checkedId);
            }
        });
        int size = ScreenUtil.dip2px(this.getApplicationContext(), 30f);
        for (int i = 0; i < menuList.length; i++) {
            RadioButton radioButton = findViewById(menuList[i]);
            Drawable[] drawables = radioButton.getCompoundDrawables(); // order is left, top, right, bottom.
            // Resize drawable[1] setBounds (Rect) here.

            Rect rect = new Rect(0, 0, size, size);
            drawables[1].setBounds(rect);
            radioButton.setCompoundDrawables(null, drawables[1], null, null);
        }
    }

    /**
     * Re-authenticates with the stored phone. A null user clears both the in-memory session and
     * the stored preferences, then returns to login. Otherwise the pages are told to reload the
     * current student and the fault subjects. If no student is selected, StudentAddActivity opens
     * with isFirst set to true and this activity finishes. Errors are ignored.
     */
    private void checkUserInfo(String phone) {
        UserBus.doLoginByPhone(phone, false, this, new UserBus.OnLoginListener() {
            @Override
            public void onLogin(User user) {
                if (null == user) {
                    MyApp.getInstance().courseNames = null;
                    MyApp.getInstance().phone = null;
                    MyApp.getInstance().stuId = null;

                    SharedPreferencesUtils.clear(getApplicationContext());
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    String stuId = MyApp.getInstance().stuId;
                    EventBus.getDefault().post(new CurrStuChangeEvent());
                    EventBus.getDefault().post(new FaultSubjectListEvent());
                    if (StringUtils.isEmpty(stuId)) {
                        Intent intent = new Intent(MainActivity.this, StudentAddActivity.class);
                        intent.putExtra("isFirst", true);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * Finds the checked radio id in menuList and scrolls the pager to that index with animation.
     * An id that is not in menuList changes nothing.
     */
    private void onTabItemSelected(int id) {
        for (int i = 0; i < menuList.length; i++) {
            if (id == menuList[i]) {
                viewpager.setCurrentItem(i, true);
            }
        }
    }


    /**
     * Selecting a page then checks the matching radio through MyPageChange, the other half of the
     * link with onTabItemSelected.
     */
    private void initViewPager() {
        fragments.put(0, new HomeFragment());
        fragments.put(1, new FaultFragment());
        fragments.put(2, new CourseTableFragment());
        fragments.put(3, new MyFragment());
        AdapterFragmentPager2 adapterFragmentPager2 = new AdapterFragmentPager2(this, fragments);
        viewpager.setUserInputEnabled(true);
        viewpager.setAdapter(adapterFragmentPager2);
        myPageChange = new MyPageChange();
        viewpager.registerOnPageChangeCallback(myPageChange);
    }

    /**
     * Public so other code can move the pager to a page index.
     */
    public void switchFragment(int index) {
        viewpager.setCurrentItem(index, true);
    }

    public void clickHideStuDialog(View v) {
        showOrHideStuDialog(false);
    }


    /**
     * Hides the picker. Only if the marked student differs from MyApp's current one does it load
     * that student from the server. On success the stuId, course names, first photo URL and name
     * go into both MyApp and preferences, then a CurrStuChangeEvent carrying the student is
     * posted. A null student or a failed request shows a toast, and the loading dialog closes on
     * every path.
     */
    public void clickSelectCurrStu(View v) {
        showOrHideStuDialog(false);
        if (!MyApp.getInstance().stuId.equals(stuSelectAdapter.getSelectStuId())) {
            showLoadingDialog("正在切换....");

            UserStuRequest.queryUserStudent(stuSelectAdapter.getSelectStuId(), new BaseRequest.ICallBack<BaseResult<UserStu>>() {
                @Override
                public void onSuccess(BaseResult<UserStu> data) {
                    UserStu currStu = data.data;
                    if (null != currStu) {
                        MyApp.getInstance().courseNames = currStu.courseNames;
                        MyApp.getInstance().stuId = currStu.stuId;
                        SharedPreferencesUtils.setStuId(getApplicationContext(), currStu.stuId);
                        // Null course names are stored as "[]". onCreate then parses that into an
                        // empty list; it does not treat it as missing the way it treats an empty
                        // string.
                        SharedPreferencesUtils.setCourseNames(getApplicationContext(), null == currStu.courseNames ? "[]" : JsonUtil.convertObjToStr(currStu.courseNames));

                        // Only the first file URL is used as the photo. With no URLs, the previous
                        // photo stays in MyApp and in preferences.
                        if (!CollectionUtils.isEmpty(currStu.fileUrls)) {
                            MyApp.getInstance().stuPhoneUrl = currStu.fileUrls.get(0);
                            SharedPreferencesUtils.setStuPhoto(MainActivity.this, currStu.fileUrls.get(0));
                        }

                        MyApp.getInstance().stuName = currStu.stuName;
                        SharedPreferencesUtils.setStuName(MainActivity.this, currStu.stuName);
                        CurrStuChangeEvent event = new CurrStuChangeEvent();
                        event.userStu = currStu;
                        EventBus.getDefault().post(event);
                    } else {
                        showToast("保存失败!");
                    }
                    closeDialog();
                }

                @Override
                public void onFail(String errorMsg) {
                    closeDialog();
                    showToast("保存失败!");
                }
            });
        }
    }

    public void showOrHideStuDialog(boolean show) {
        stuSelectDialog.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Keeps the bottom bar in step with swipes by checking the RadioGroup child whose index equals
     * the page position.
     */
    class MyPageChange extends ViewPager2.OnPageChangeCallback {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            RadioButton radioButton = (RadioButton) mTabRadioGroup.getChildAt(position);
            radioButton.setChecked(true);
        }
    }
}
