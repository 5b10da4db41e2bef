/*
 * Manages the current child's fault-reason tags against the server and always redraws from a fresh
 * query rather than patching the list locally. loadTags fetches the tags by phone and child id
 * into faultTagList and rebuilds the tag container, with an extra add entry after the real tags.
 * Tag positions index faultTagList directly. A tap opens ContentEditFragment with a type string,
 * and onEditSave reads that string back to decide between update and add. selectTag carries the
 * tapped tag from the click to onEditSave. Update, add and delete requests all use reloadCallBack,
 * which closes the loading dialog and queries the list again after a reply.
 */
package com.quadevel.jsedu.activity;

import android.graphics.Color;
import android.os.Bundle;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.fragment.dialog.ContentEditFragment;
import com.quadevel.jsedu.pojo.FaultTag;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.FaultTagRequest;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.TagUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 错因标签: the fault reasons of the current child as tags. Tap to rename, tap the last tag to add,
 * long-press to delete; every change reloads the list from the server.
 */
public class FaultTagActivity extends BaseActivity implements ContentEditFragment.ContentEditListener {

    private TagContainerLayout tagContainerView;
    /**
     * Kept in the same order as the tags drawn, so a tag's position is its index here.
     */
    private List<FaultTag> faultTagList = new ArrayList<>();
    /**
     * Tag tapped for renaming, held until onEditSave runs, and cleared after every save.
     */
    private FaultTag selectTag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        findViews();
        initTitleBar("错因标签", true);
        loadTags();
    }

    /**
     * On failure nothing changes and the previous tags stay on screen.
     */
    private void loadTags() {
        FaultTagRequest.queryFaultTags(MyApp.getInstance().phone, MyApp.getInstance().stuId, new BaseRequest.ICallBack<BaseListResult<FaultTag>>() {
            @Override
            public void onSuccess(BaseListResult<FaultTag> result) {
                // A null list becomes empty, so only the add entry shows.
                faultTagList = result.dataList == null ? new ArrayList<>() : result.dataList;
                addTagContainerView();
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    private void addTagContainerView() {
        List<String> tags = new ArrayList<>();
        for (FaultTag item : faultTagList) {
            tags.add(item.tagName);
        }
        // The add entry is always last, at index faultTagList.size().
        tags.add("+添加错因标签");
        // The container is rebuilt from scratch on each load, so the listener below sees positions
        // that match the new list.
        tagContainerView.removeAllTags();
        tagContainerView.setTags(tags);
        TagUtil.setTagViewStyle(tagContainerView, this);
        // Every tag, the add entry included, gets the blue background and text after the shared
        // styling.
        for (int i = 0; i < tagContainerView.getChildCount(); i++) {
            TagView tagView = (TagView) tagContainerView.getChildAt(i);
            tagView.setBackgroundResource(R.drawable.bg_tag_blue);
            tagView.setTagTextColor(Color.parseColor("#3a83f8"));
        }
        tagContainerView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Positions below the list size are real tags; position faultTagList.size() is the
                // add entry.
                if (position < faultTagList.size()) {
                    selectTag = faultTagList.get(position);
                    // The type strings "updateFaultTag" and "addFaultTag" must match the ones
                    // tested in onEditSave.
                    new ContentEditFragment("updateFaultTag", "修改错因标签", "请输入新的标签名称", selectTag.tagName).show(getSupportFragmentManager(), "update_fault_tag");
                } else {
                    new ContentEditFragment("addFaultTag", "添加错因标签", "请输入标签名称").show(getSupportFragmentManager(), "add_fault_tag");
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {
                // A long press on the add entry does nothing.
                if (position < faultTagList.size()) {
                    FaultTag tag = faultTagList.get(position);
                    DialogUtil.showDialog(FaultTagActivity.this, new DialogUtil.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                            // Deletion sends only the tag id.
                            FaultTag param = new FaultTag();
                            param.tagId = tag.tagId;
                            showLoadingDialog("正在删除...");
                            FaultTagRequest.removeFaultTag(param, reloadCallBack("删除失败"));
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

    @Override
    public void onEditSave(String type, String content) {
        FaultTag param = new FaultTag();
        param.tagName = content;
        param.stuId = MyApp.getInstance().stuId;
        param.phone = MyApp.getInstance().phone;
        // An update whose selectTag has gone null matches neither branch, so nothing is sent.
        if ("updateFaultTag".equals(type) && selectTag != null) {
            param.tagId = selectTag.tagId;
            showLoadingDialog("正在保存...");
            FaultTagRequest.updateFaultTag(param, reloadCallBack("更新失败"));
        } else if ("addFaultTag".equals(type)) {
            showLoadingDialog("正在保存...");
            FaultTagRequest.addFaultTag(param, reloadCallBack("添加失败"));
        }
        // Cleared for every type, so a later add cannot pick up an old tag id.
        selectTag = null;
    }

    /**
     * Builds a callback that shows failText when the request fails or the server rejects it.
     */
    private BaseRequest.ICallBack<BaseResult> reloadCallBack(String failText) {
        return new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                closeDialog();
                // Even a rejected reply triggers a reload, so the screen shows what the server now
                // holds; a failed request does not reload.
                if (!result.is_success) {
                    showToast(failText);
                }
                loadTags();
            }

            @Override
            public void onFail(String msg) {
                closeDialog();
                showToast(failText);
            }
        };
    }

    @Override
    protected void findViews() {
        tagContainerView = findViewById(R.id.tagContainerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fault_tag;
    }
}
