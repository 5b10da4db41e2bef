/*
 * Shows one wrong-question record, chosen by the "faultId" intent extra: its date and time, its
 * first image, its subject and reason tags, and whether it is a favourite. loadFault fetches the
 * record when the screen opens and again whenever a FaultRefreshEvent is posted. Each successful
 * fetch replaces currStuFault and redraws the screen from it. The preview, share and favourite
 * handlers all read currStuFault, and they return early until it has been loaded. The title bar's
 * right button opens FaultUploadActivity with the same id so the record can be edited.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bus.ShareBus;
import com.quadevel.jsedu.event.FaultRefreshEvent;
import com.quadevel.jsedu.fragment.dialog.ShareFragment;
import com.quadevel.jsedu.pojo.StuFault;
import com.quadevel.jsedu.pojo.StuFav;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.FaultRequest;
import com.quadevel.jsedu.request.StuFavRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImageUtil;
import com.quadevel.jsedu.util.JsonUtil;
import com.quadevel.jsedu.util.TagUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaultDetailActivity extends BaseActivity {
    private TagContainerLayout tagContainerView;
    private StuFault currStuFault;
    private TextView dateTv,timeTv;
    private ImageView faultImg;
    private String faultId;
    private ImageView favIcon;
    private TextView favTv;
    /**
     * Passing faultId lets the upload screen open this same record for editing rather than start a
     * new one.
     */
    private View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(FaultDetailActivity.this, FaultUploadActivity.class);
            intent.putExtra("faultId",faultId);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps EventBus from holding on to a
        // destroyed activity and from calling it after it is gone.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void init() {
        // initParams has to run before loadFault, because the query uses faultId.
        initParams();
        findViews();
        initTitleBar("错题",true,"编辑",rightClick);
        loadFault();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the view updates in showFault work
     * no matter which thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaultRefresh(FaultRefreshEvent event) {
        loadFault();
    }

    private void initParams() {
        faultId = getIntent().getStringExtra("faultId");
    }

    public void clickPreview(View view) {
        // There is nothing to preview until a record with at least one image has loaded.
        if(currStuFault == null || CollectionUtils.isEmpty(currStuFault.fileUrls)){
            return;
        }
        Intent intent = new Intent(this, ImageViewActivity.class);
        intent.putExtra("urls",currStuFault.fileUrls);
        // The viewer gets the whole URL list and opens at index 0, the same image that is shown on
        // this screen.
        intent.putExtra("index",0);
        startActivity(intent);
    }

    public void clickShare(View view) {
        if(currStuFault == null || CollectionUtils.isEmpty(currStuFault.fileUrls)){
            return;
        }
        new ShareFragment(this, new ShareFragment.OnShareListener() {
            @Override
            public void onShareClick(String flag) {
                // Both "wx" and "wxTime" share the first image and pass the flag on unchanged, so
                // ShareBus can tell the two targets apart; any other flag does nothing.
                if("wx".equalsIgnoreCase(flag)){
                    ShareBus.shareImgByWx(currStuFault.fileUrls.get(0),flag, FaultDetailActivity.this);
                }else if("wxTime".equalsIgnoreCase(flag)){
                    ShareBus.shareImgByWx(currStuFault.fileUrls.get(0),flag, FaultDetailActivity.this);
                }
            }
        }).show(getSupportFragmentManager(),"share_dialog");
    }

    /**
     * isFaving is true while a save or cancel request is in flight, so repeated taps send no
     * second request. Both callbacks of each request reset it.
     */
    private boolean isFaving = false;
    public void clickFav(View view) {
        if(isFaving || currStuFault == null){
            return;
        }
        isFaving = true;
        StuFav stuFav = new StuFav();
        stuFav.stuId = MyApp.getInstance().stuId;
        stuFav.linkId = faultId;
        stuFav.favType = "fault";
        // The current state picks the request: not a favourite means save, and a favourite means
        // cancel. The local isFav flag flips only after the server reports is_success.
        if(!currStuFault.isFav){
            saveFav(stuFav);
        }else {
            cancelFav(stuFav);
        }
    }

    private void cancelFav(StuFav stuFav) {
        StuFavRequest.cancelFav(stuFav, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if(result.is_success){
                    currStuFault.isFav = false;
                    showFavView();
                }
                isFaving = false;
            }

            @Override
            public void onFail(String msg) {
                isFaving = false;
            }
        });
    }

    private void saveFav(StuFav stuFav) {
        StuFavRequest.saveFav(stuFav, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if(result.is_success){
                    currStuFault.isFav = true;
                    showFavView();
                }
                isFaving = false;
            }

            @Override
            public void onFail(String msg) {
                isFaving = false;
            }
        });
    }

    private void loadFault() {
        StuFault query = new StuFault();
        query.faultId = faultId;
        query.stuId = MyApp.getInstance().stuId;
        FaultRequest.queryFaultById(faultId, MyApp.getInstance().stuId, new BaseRequest.ICallBack<BaseResult<StuFault>>() {
            @Override
            public void onSuccess(BaseResult<StuFault> result) {
                // A response without data leaves the previously shown record, if any, on screen.
                if(result.data != null){
                    currStuFault = result.data;
                    showFault();
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });

    }

    private void showFault() {
        // lmTime must hold a date and a time separated by a space. The token before the first
        // space goes to dateTv, and the token after it goes to timeTv.
        dateTv.setText(currStuFault.lmTime.split(" ")[0]);
        timeTv.setText(currStuFault.lmTime.split(" ")[1]);
        if (!CollectionUtils.isEmpty(currStuFault.fileUrls)) {
            ImageUtil.loadPath(currStuFault.fileUrls.get(0),faultImg,this);
        }
        loadTags();
        showFavView();
    }

    private void showFavView() {
        // The null check is needed because the favourite callbacks call this method directly, and
        // selection switches both the icon and the label to their favourite look.
        if(currStuFault != null){
            favIcon.setSelected(currStuFault.isFav);
            favTv.setSelected(currStuFault.isFav);
        }
    }

    private void loadTags() {
        // faultReason holds a JSON list of reason strings. When it cannot be parsed into a list,
        // an empty one is used instead, so the subject tag is still shown.
        List<String> tags = JsonUtil.convertStrListType(currStuFault.faultReason,String.class);
        if(tags == null){
            tags = new ArrayList<>();
        }
        // The subject is put in front, so tag 0 is always the subject. For example, reasons
        // ["a","b"] become tags [subject,"a","b"], coloured pink, blue, blue.
        tags.add(0,currStuFault.faultSubject);
        tagContainerView.setTags(tags);
        TagUtil.setTagViewStyle(tagContainerView,this);
        // This loop runs after setTags and the shared style, so every child TagView already exists
        // and the colours set here are the last ones applied.
        for (int i = 0; i < tagContainerView.getChildCount(); i++) {
            TagView t = (TagView) tagContainerView.getChildAt(i);
            if (i == 0) {
                t.setBackgroundResource(R.drawable.bg_tag_red);
                t.setTagTextColor(Color.parseColor("#f06ba6"));
            } else {
                t.setBackgroundResource(R.drawable.bg_tag_blue);
                t.setTagTextColor(Color.parseColor("#3a83f8"));
            }
        }
    }

    @Override
    protected void findViews() {
        tagContainerView = findViewById(R.id.tagContainerView);
        dateTv = findViewById(R.id.dateTv);
        timeTv = findViewById(R.id.timeTv);
        faultImg = findViewById(R.id.faultImg);
        favIcon = findViewById(R.id.favIcon);
        favTv = findViewById(R.id.favTv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fault_detail;
    }
}
