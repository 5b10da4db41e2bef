/*
 * Shows the current user's server-side audio list and lets them reorder it, delete from it and add
 * to it. loadAudioList fetches the list by the phone stored in MyApp and hands the same list to
 * both the adapter and the drag callback. In sort mode (longPressDragAble true), drags reorder the
 * list and send the new id order to the server. Otherwise a long press asks to delete an entry,
 * and tapping an entry posts its fileUrl on EventBus. Reorder, delete and upload each post an
 * AudioRefreshEvent, and a failed reorder reloads the list from the server.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.song.CustomItemTouchHelperCallback;
import com.quadevel.jsedu.adapter.song.ServerMusicAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.event.AudioRefreshEvent;
import com.quadevel.jsedu.pojo.CircleAudio;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.CircleAudioRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServerMusicActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LocalMusic";
    /**
     * Ties the result delivered to onActivityResult to the LocalMusicActivity launch in
     * clickAddMusic.
     */
    private static final int REQUEST_CODE_MEDIA_DETAIL = 235;
    private RecyclerView rv_music;
    private TextView rightTitleText;

    /**
     * Replaced by each non-empty load and then passed to the drag callback and the adapter, so
     * code reading mList and code reading mAdapter.getData() work on the same entries after a
     * load.
     */
    private List<CircleAudio> mList = new ArrayList<>();
    private ServerMusicAdapter mAdapter;
    CustomItemTouchHelperCallback customItemTouchHelperCallback;
    /**
     * False means delete mode and true means sort mode; starts false, and onClick is the only
     * place it is flipped.
     */
    private boolean longPressDragAble;

    @Override
    public int getLayoutId() {
        return R.layout.activity_server_music;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        init();
    }

    @Override
    protected void init() {
        findViews();
        initRecyclerView();
        loadAudioList();
    }

    private void initRecyclerView() {
        // The adapter starts with the empty mList; rows appear only once loadAudioList succeeds.
        mAdapter = new ServerMusicAdapter(R.layout.item_server_music_rv_list, mList, longPressDragAble, this);
        rv_music.setLayoutManager(new LinearLayoutManager(this));
        rv_music.setAdapter(mAdapter);
        customItemTouchHelperCallback = new CustomItemTouchHelperCallback<CircleAudio>(mAdapter, longPressDragAble, new CustomItemTouchHelperCallback.ItemTouchListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                //不是同一个view类型不允许移动
                if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                    return false;
                }
                // Positions within this adapter.
                int fromPosition = srcHolder.getBindingAdapterPosition();
                int toPosition = targetHolder.getBindingAdapterPosition();
                try {
                    //判断数据集中没有数据
                    if (mAdapter == null || mAdapter.getData() == null || mAdapter.getData().size() <= 0) {
                        return false;
                    }
                    //更新数据集中的内容
                    CircleAudio fromPojo = mAdapter.getData().get(fromPosition);
                    // Moves the item one step at a time so the others shift by one; for example,
                    // from 1 to 3 swaps (1,2) then (2,3), leaving the item at 3 and the old 2 and
                    // 3 at 1 and 2, which matches what notifyItemMoved animates.
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(mAdapter.getData(), i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(mAdapter.getData(), i, i - 1);
                        }
                    }
                    mAdapter.notifyItemMoved(fromPosition, toPosition);
                } catch (Exception e) {
                    return false;
                }
                try {
                    // The whole new order is sent on every step of the drag, but only ids of
                    // entries with a non-empty phone, the same entries canItemDtag allows to be
                    // dragged.
                    List<String> idList = new ArrayList<>();
                    for (CircleAudio circleAudio : mAdapter.getData()) {
                        if (!StringUtils.isEmpty(circleAudio.phone)) {
                            idList.add(circleAudio.id);
                        }
                    }
                    // If the server refuses or the call fails, the list is reloaded so the screen
                    // shows the server's order again; on success other subscribers are told to
                    // refresh with a null payload.
                    CircleAudioRequest.adjustMusicOrder(idList, new BaseRequest.ICallBack<BaseResult<String>>() {
                        @Override
                        public void onSuccess(BaseResult<String> result) {
                            if (!result.is_success) {
                                loadAudioList();
                            } else {
                                EventBus.getDefault().post(new AudioRefreshEvent(null));
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            loadAudioList();
                        }
                    });
                } catch (Exception e) {

                }
                return true;
            }

            @Override
            public void onItemRemove(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public boolean canItemDtag(RecyclerView.ViewHolder viewHolder) {
                // With no bound position the drag is allowed; otherwise only entries with a
                // non-empty phone can be dragged.
                int pos = viewHolder.getBindingAdapterPosition();
                if (pos < 0) {
                    return true;
                }
                CircleAudio circleAudio = mList.get(pos);
                return !StringUtils.isEmpty(circleAudio.phone);
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(customItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(rv_music);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Subscribers receive the tapped entry's fileUrl.
                CircleAudio audio = mAdapter.getData().get(position);
                AudioRefreshEvent event = new AudioRefreshEvent(audio.fileUrl);
                EventBus.getDefault().post(event);
            }
        });
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only in delete mode, and only for entries with a non-empty phone, does a long
                // press open the confirm dialog and consume the event; otherwise it returns false
                // and the press is not consumed.
                final CircleAudio circleAudio = mList.get(position);
                if (!longPressDragAble && !StringUtils.isEmpty(circleAudio.phone)) {
                    DialogUtil.showDialog(ServerMusicActivity.this, "确定删除该音频吗？", new DialogUtil.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                            CircleAudioRequest.removeCircleAudio(circleAudio, new BaseRequest.ICallBack<BaseResult<String>>() {
                                @Override
                                public void onSuccess(BaseResult<String> result) {
                                    if (result.is_success) {
                                        // The entry is looked up again by its id, since the list
                                        // may have been reloaded while the dialog and request
                                        // were open.
                                        for (int k = mList.size() - 1; k >= 0; k--) {
                                            // Walks backward so removing index k does not shift
                                            // the entries still to be checked, and removes every
                                            // entry carrying that id.
                                            if (circleAudio.id != null && circleAudio.id.equals(mList.get(k).id)) {
                                                mList.remove(k);
                                                mAdapter.notifyItemRemoved(k);
                                            }
                                        }
                                        // The event carries the server's returned data string.
                                        AudioRefreshEvent event = new AudioRefreshEvent(result.data);
                                        EventBus.getDefault().post(event);
                                    }
                                }

                                @Override
                                public void onFail(String errorMsg) {

                                }
                            });
                        }
                    });
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * When the server returns an empty list, the current list, adapter and title visibility are
     * left as they were; failures are ignored the same way.
     */
    private void loadAudioList() {
        User user = new User();
        user.phone = MyApp.getInstance().phone;
        CircleAudioRequest.queryCircleAudioList(user, new BaseRequest.ICallBack<BaseListResult<CircleAudio>>() {
            @Override
            public void onSuccess(BaseListResult<CircleAudio> result) {
                if (!CollectionUtils.isEmpty(result.dataList)) {
                    mList = result.dataList;
                    // The drag callback receives the new list as well, so canItemDtag and the
                    // callback see the same data as the adapter.
                    customItemTouchHelperCallback.setDataList(mList);
                    mAdapter.setNewInstance(mList);
                    if (!CollectionUtils.isEmpty(mList)) {
                        int count = 0;
                        for (CircleAudio circleAudio : mList) {
                            if (!StringUtils.isEmpty(circleAudio.phone)) {
                                count++;
                            }
                        }

                        // The sort button shows only when at least two entries have a phone; for
                        // example, 3 entries of which 1 has a phone hides it, since one entry
                        // cannot be reordered.
                        rightTitleText.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    @Override
    protected void findViews() {
        rv_music = findViewById(R.id.rv_music);
        rightTitleText = findViewById(R.id.rightTitleText);
        // Handled by this activity's onClick.
        rightTitleText.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the "path" and "duration" extras; if the path is empty, nothing is uploaded.
        if (requestCode == REQUEST_CODE_MEDIA_DETAIL && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            List<String> list = new ArrayList<>();
            String fileUrl = data.getStringExtra("path");
            String duration = data.getStringExtra("duration");
            if (!StringUtils.isEmpty(fileUrl)) {
                showLoadingDialog("正在上传...");
                // Uploads the single file for the current phone; the loading dialog is closed on
                // success, on an unsuccessful result and on failure alike.
                CircleAudioRequest.uploadCircleMusic(Arrays.asList(fileUrl), MyApp.getInstance().phone, duration, new BaseRequest.ICallBack<BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        if (result.is_success) {
                            // Reloads the list so the new entry appears, and notifies subscribers
                            // with the returned data.
                            loadAudioList();
                            EventBus.getDefault().post(new AudioRefreshEvent(result.data));
                        }
                        closeDialog();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        closeDialog();
                    }
                });
            }
        }
    }

    /**
     * 添加音乐
     *
     * @param view
     */
    public void clickAddMusic(View view) {
        // The chosen file comes back through onActivityResult under REQUEST_CODE_MEDIA_DETAIL.
        startActivityForResult(new Intent(ServerMusicActivity.this, LocalMusicActivity.class), REQUEST_CODE_MEDIA_DETAIL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rightTitleText) {
            // The mode is pushed to the adapter and the drag callback together so rows and drag
            // handling stay in step; the title then reads "取消" while sorting and "排序" otherwise.
            longPressDragAble = !longPressDragAble;
            mAdapter.setLongPressDragAble(longPressDragAble);
            customItemTouchHelperCallback.setlongPressDragAble(longPressDragAble);
            rightTitleText.setText(longPressDragAble ? "取消" : "排序");
        }
    }
}
