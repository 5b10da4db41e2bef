/*
 * Collects the image URLs of the GrowCircle items passed in the intent, shows them next to a list
 * of server audio tracks, and on export turns them into a video on the server. Export downloads
 * every image into an app-private folder, reads each image's pixel size, and sends the file names,
 * sizes, title, chosen audio and timing to GrowCircleRequest.combineImgToVideo. While the request
 * runs, a timer slowly advances a progress dialog. On success the returned video path is played in
 * the embedded player, and sharing becomes available. onCreate's order matters: views are found
 * before adapters are attached to them, and adapters exist before any list is loaded into them.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.CircleAudioAdapter;
import com.quadevel.jsedu.adapter.CircleImageAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.ossFc.ConvImgToVideoFC;
import com.quadevel.jsedu.bus.ShareBus;
import com.quadevel.jsedu.bus.VideoBus;
import com.quadevel.jsedu.event.AudioRefreshEvent;
import com.quadevel.jsedu.fragment.dialog.ProgressBarFragment;
import com.quadevel.jsedu.fragment.dialog.ShareFragment;
import com.quadevel.jsedu.pojo.CircleAudio;
import com.quadevel.jsedu.pojo.GrowCircle;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.CircleAudioRequest;
import com.quadevel.jsedu.request.GrowCircleRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.DownloadUtil;
import com.quadevel.jsedu.util.FileUtil;
import com.quadevel.jsedu.util.ImageUtil;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.widgets.ImageSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own export and share button clicks through onClick, which findViews wires up.
 */
public class GrowCircleExportActivity12  extends BaseActivity implements View.OnClickListener{
    RecyclerView photoRecyclerView;
    RecyclerView musicRecyclerView;
    CircleImageAdapter imageAdapter;
    CircleAudioAdapter circleAudioAdapter;
    private TextView circleTitleTv;
    private TextView picCountTv;
    private JzvdStd mPlayerView;
    private ImageSeekBar durationBar;
    private TextView videoPathTv;
    private View btnShare;
    private View btnExport;
    private View previewLayout;

    private List<String> fileNameList = new ArrayList<>();
    /**
     * Seek bar index read at export time: each image lasts index + 1 seconds. Example: index 2
     * with 5 images gives fr "0.33333334" and duration "15".
     */
    private int defDuration = ImageSeekBar.currentIndex;
    /**
     * Created once in findViews and reused by every export for showing, updating and dismissing
     * the progress dialog.
     */
    ProgressBarFragment progressBarFragment = null;
    /**
     * Set to null by stopCombineTimer and replaced by startCombineTimer, because a cancelled Timer
     * cannot schedule new tasks.
     */
    private Timer combineTimer = new Timer();
    /**
     * Fake progress percentage, written on the Timer's background thread, running from 0 up to at
     * most 91.
     */
    private int progress = 0;
    /**
     * Filled in from the server result of a successful export; sharing needs both it and
     * firstImgPath.
     */
    String videoPath = null;
    String firstImgPath = null;

    /**
     * Read from the "dataList" parcelable extra; null when that extra is absent, which loadPicList
     * tolerates.
     */
    private ArrayList<GrowCircle> growCircles;
    /**
     * Current image URLs; passed to ImageListActivity and replaced by its result.
     */
    ArrayList<String> imageList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activty_circle_export;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Registered here and unregistered in onDestroy, so refreshCircles receives
        // AudioRefreshEvent for the activity's whole lifetime.
        EventBus.getDefault().register(this);
        initParams();
        // Must come before initFileList and initMusicList, which attach adapters to the recycler
        // views found here.
        findViews();
        initFileList();
        initMusicList();
        initPlayer();
        // Needs imageAdapter from initFileList; showPicCount then reads the adapter's item count.
        loadPicList();
        showPicCount();
        loadAudioList();
    }

    /**
     * Queries the audio list for the current user's phone. A non-empty result replaces the adapter
     * data. An empty result keeps the previous list, and a failure is ignored.
     */
    private void loadAudioList() {
        User user = new User();
        user.phone = MyApp.getInstance().phone;

        CircleAudioRequest.queryCircleAudioList(user, new BaseRequest.ICallBack<BaseListResult<CircleAudio>>() {
            @Override
            public void onSuccess(BaseListResult<CircleAudio> result) {
                if (!CollectionUtils.isEmpty(result.dataList)) {
                    circleAudioAdapter.setNewInstance(result.dataList);
                }

            }

            @Override
            public void onFail(String info) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCircles(AudioRefreshEvent event) {
        // A blank selectFileUrl keeps the earlier selection; the list is reloaded either way.
        if (!StringUtils.isEmpty(event.selectFileUrl)) {
            circleAudioAdapter.selectUrl = event.selectFileUrl;
        }
        loadAudioList();
    }

    private static final int REQUEST_CODE_IMAGE_LIST = 234;
    /**
     * Sends the current image URLs to ImageListActivity; the edited list returns through
     * onActivityResult under the same request code.
     */
    public void clickChangeImages(View v) {
        Intent intent = new Intent(this, ImageListActivity.class);
        intent.putExtra("images" , imageList);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_LIST);
    }

    private static final int REQUEST_CODE_MEDIA_DETAIL = 235;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the image list screen is handled; other request codes just
        // go to the superclass.
        if (requestCode == REQUEST_CODE_IMAGE_LIST && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> images = data.getStringArrayListExtra("images");
                // Both the field and the adapter take the returned list, so a later export and a
                // later clickChangeImages see the same images.
                this.imageList = images;
                imageAdapter.setNewInstance(images);
                showPicCount();
            }
        }
    }

    //初始化音乐列表
    private void initMusicList() {
        // Builds the horizontal audio strip. The item layout is reused as a footer labelled for
        // adding music, and tapping its background image opens ServerMusicActivity.
        circleAudioAdapter = new CircleAudioAdapter(R.layout.item_circle_audio,this);


        View audioFooter = View.inflate(this,R.layout.item_circle_audio,null);
        TextView audioNameTv = audioFooter.findViewById(R.id.audioNameTv);
        audioNameTv.setText("添加音乐");

        audioFooter.findViewById(R.id.bgItemImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrowCircleExportActivity12.this,
                        ServerMusicActivity.class);
                startActivity(intent);

            }
        });

        circleAudioAdapter.addFooterView(audioFooter);
        // Keeps the add-music footer visible even while the audio list is empty, so music can be
        // added before loadAudioList returns anything.
        circleAudioAdapter.setFooterWithEmptyEnable(true);



        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        musicRecyclerView.setLayoutManager(mLayoutManager);
        musicRecyclerView.setAdapter(circleAudioAdapter);

    }

    //打开音频文件
    public static final Intent chooseAudio() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            intent = Intent.createChooser(intent, null);
        }

        return intent;
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the press itself, for example to
        // leave full screen; the activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void startPlay(String path) {
        // The first image URL becomes the player's poster, so startPlay relies on firstImgPath
        // being set by startExportVideo.
        ImageUtil.loadPath(firstImgPath,mPlayerView.posterImageView,getApplicationContext());
        mPlayerView.setUp(path, "");

    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video whenever the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the progress timer and asks VideoBus to cancel FFmpeg work, so no ticks reach the
        // dialog after destruction.
        stopCombineTimer();
        VideoBus.cancelFFmpeg();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Resets progress to 0 and cancels any earlier timer before scheduling a new one. The first
     * tick comes after 1000 ms, then one every 500 ms. Progress grows by 1 only when setProgress
     * reports an update, and stops at 91. With every tick accepted, 91 is reached at 1000 + 90 ×
     * 500 = 46000 ms.
     */
    private void startCombineTimer() {
        progress = 0;
        progressBarFragment.setProgress(progress);
        stopCombineTimer();
        combineTimer = new Timer();
        combineTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                boolean updated = progressBarFragment.setProgress(progress);
                if (updated && progress < 91) {
                    progress += 1;
                }
            }
        }, 1000, 500);
    }

    private void stopCombineTimer() {
        // The null check makes a second call do nothing, so onDestroy and the request callbacks
        // can all call it.
        if (combineTimer != null) {
            combineTimer.cancel();
            combineTimer = null;
        }
    }

    /**
     * Flattens each GrowCircle's fileUrls into one list in item order, skipping items with no
     * URLs. With no GrowCircle items the adapter keeps its empty state.
     */
    private void loadPicList() {
        if (CollectionUtils.isEmpty(growCircles)) {
            return;
        }
        ArrayList<String> imageList = new ArrayList<>();
        for (GrowCircle growCircle : growCircles) {
            if (!CollectionUtils.isEmpty(growCircle.fileUrls)) {
                imageList.addAll(growCircle.fileUrls);
            }
        }
        this.imageList = imageList;
        imageAdapter.setNewInstance(imageList);
    }

    private void initParams() {
        growCircles = getIntent().getParcelableArrayListExtra("dataList");
    }

    @Override
    protected void findViews() {
        photoRecyclerView = findViewById(R.id.photoRecyclerView);
        musicRecyclerView = findViewById(R.id.musicRecyclerView);
        circleTitleTv = findViewById(R.id.circleTitleTv);
        picCountTv = findViewById(R.id.picCountTv);
        mPlayerView = findViewById(R.id.mPlayerView);
        videoPathTv = findViewById(R.id.videoPathTv);
        durationBar = findViewById(R.id.durationBar);
        btnShare = findViewById(R.id.btnShare);
        btnExport = findViewById(R.id.btnExport);
        previewLayout = findViewById(R.id.previewLayout);

        videoPathTv.setVisibility(View.GONE);

        progressBarFragment = new ProgressBarFragment();
        // The new index is only stored; it takes effect at the next export.
        durationBar.setOnIndexChangeListener(new ImageSeekBar.OnIndexChangeListener() {
            @Override
            public void onChange(int currentProgress) {
                defDuration = currentProgress;
            }
        });

        btnShare.setOnClickListener(this);
        btnExport.setOnClickListener(this);

    }

    public void clickExportVideo() {
        // Nothing is downloaded until the user confirms. The adapter data is copied first, so
        // later removals in onCompleted do not touch the adapter.
        DialogUtil.showDialog(this , "确定将记事图片导出为视频吗？", new DialogUtil.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                List<String> urls = new ArrayList<>();
                urls.addAll(imageAdapter.getData());
                if (CollectionUtils.isEmpty(urls)) {
                    return;
                }
                String downloadPath = getExternalFilesDir(null).getAbsolutePath();
                final String circlePath = downloadPath + File.separator + "circleImg";
                File circleDir = new File(circlePath);
                // mkdir creates just this one level inside the app's external files directory.
                if (!circleDir.exists()) {
                    circleDir.mkdir();
                }

                // Local file names are derived from each URL in URL order; sizeList and
                // img_name_list later rely on this same order.
                final List<String> file_names = new ArrayList<>();
                for (String url : urls) {
                    String fileName = FileUtil.getFileName(url);
                    file_names.add(fileName);
                }

                List<String> doDownLoadUrls = new ArrayList<>();
                // A separate copy goes to the downloader, so removing entries from urls in
                // onCompleted never changes the list the downloader was given.
                doDownLoadUrls.addAll(urls);
                DownloadUtil.downloadMuiltyFiles(doDownLoadUrls, file_names, circlePath, getApplicationContext(), new DownloadUtil.DownloadCallBack() {
                    @Override
                    public void onDownStart() {

                    }

                    @Override
                    public void onProgress(int downLoadSize, int totalSize) {

                    }

                    @Override
                    public void onNumProgress(int downIdx, int totalSize, int curSuccCount, int curFailCount) {

                    }

                    // onCompleted fires once per finished URL. Decoding starts only when every URL
                    // has been removed from the local list. If one download fails, the list never
                    // empties and the export never starts; onFail tells the user. Duplicate URLs
                    // are removed one at a time, so each needs its own completion call.
                    @Override
                    public void onCompleted(String url) {
                        urls.remove(url);
                        if (urls.size() == 0) {
                            // One size per name of this batch, in the order of the URLs, so
                            // sizeList lines up with img_name_list; leftovers from earlier
                            // exports in circleImg are ignored.
                            List<Integer[]> sizeList = new ArrayList<>();
                            for (String name : file_names) {
                                File file = new File(circlePath, name);
                                // decodeFile returns null for a file it cannot decode, such as a
                                // broken download; the export stops there.
                                Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                                if (bmp == null) {
                                    showToast("图片读取失败~");
                                    return;
                                }
                                sizeList.add(new Integer[]{bmp.getWidth(), bmp.getHeight()});
                            }
                            // Sizes arrive in the same order as imageAdapter's data, which
                            // startExportVideo walks again to build img_name_list.
                            startExportVideo(sizeList);
                        }
                    }

                    @Override
                    public void onFail(String errorinfo) {
                        // Only reports the failure; no download is retried.
                        showToast("图片下载失败~");
                    }
                });
            }
        });
    }


    private void startExportVideo(List<Integer[]> sizeList) {
        final String title = circleTitleTv.getText().toString();
        // An empty title stops the export before the progress dialog appears.
        if (title.length() == 0) {
            showToast("请填写标题~");
            return;
        }

        String downloadPath = getExternalFilesDir(null).getAbsolutePath();

        List<String> urls = new ArrayList<>();
        urls.addAll(imageAdapter.getData());

        if (CollectionUtils.isEmpty(urls)) {
            return;
        }

        final String videoName = String.valueOf(System.currentTimeMillis());
        // The first image serves both as the cover sent to the server and as the player poster.
        firstImgPath = urls.get(0);
        // Any preview from an earlier export is hidden while a new one is prepared.
        previewLayout.setVisibility(View.GONE);

        //添加音乐
        String selectUrl = circleAudioAdapter.selectUrl;

        CircleAudio selectAudio = null;
        // With no selection, the first audio in the list is used. An empty audio list, for
        // example when loadAudioList has not returned yet, leaves none.
        if (StringUtils.isEmpty(selectUrl)) {
            if (!CollectionUtils.isEmpty(circleAudioAdapter.getData())) {
                selectAudio = circleAudioAdapter.getData().get(0);
            }
        }
        else {
            // No break: if several tracks share the selected URL, the last match wins.
            for (CircleAudio circleAudio : circleAudioAdapter.getData()) {
                if (selectUrl.equalsIgnoreCase(circleAudio.fileUrl)) {
                    selectAudio = circleAudio;
                }
            }
        }
        if (selectAudio == null) {
            //abort
            showToast("请选择音乐~");
            return;
        }
        // The progress dialog is shown only once the images and the audio are known.
        progressBarFragment.show(getSupportFragmentManager(), "progress");
        // Hidden until a new video path arrives, so sharing cannot use a path from an earlier run
        // mid-export.
        btnShare.setVisibility(View.GONE);


        final int count = imageAdapter.getItemCount();
        int duration = defDuration;

        ConvImgToVideoFC convImgToVideoFC = new ConvImgToVideoFC();
        convImgToVideoFC.phone = MyApp.getInstance().phone;
        convImgToVideoFC.fr = "" + (1f / (duration + 1));
        convImgToVideoFC.duration = "" + count * (duration + 1);
        // The server identifies the track by its objectName, not by its URL.
        convImgToVideoFC.music_id = selectAudio.objectName;
        convImgToVideoFC.sizeList = sizeList;

        convImgToVideoFC.title = title;
        convImgToVideoFC.cover = firstImgPath;
        convImgToVideoFC.stuId = MyApp.getInstance().stuId;

        // Built from the adapter in the same order as sizeList, so the server can pair each name
        // with its size by position.
        List<String> img_name_list = new ArrayList<>();
        for (String url : imageAdapter.getData()) {
            String fileName = FileUtil.getFileName(url);
            img_name_list.add(fileName);
        }
        convImgToVideoFC.img_name_list = img_name_list;

        // The timer starts only after every check has passed, just before the request.
        startCombineTimer();

        long t = System.currentTimeMillis();
        GrowCircleRequest.combineImgToVideo(convImgToVideoFC, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // Callbacks can arrive after the activity is destroyed, so nothing is touched
                // then.
                if (isDestroyed()) {
                    return;
                }
                try {
                    if (result.is_success) {
                        progressBarFragment.dismissAllowingStateLoss();
                        stopCombineTimer();

                        // Concatenation with an empty string turns the result data into text for
                        // playback and sharing.
                        videoPath = ""+result.data;

                        //preview video
                        startPlay(videoPath);
                        previewLayout.setVisibility(View.VISIBLE);
                        System.out.println("t = System.currentTimeMillis():" + (System.currentTimeMillis() - t));
                        btnShare.setVisibility(View.VISIBLE);
                        // The export button is hidden once a video exists; the share button takes
                        // its place.
                        btnExport.setVisibility(View.GONE);
                    }
                    else {
                        progressBarFragment.dismissAllowingStateLoss();
                        showToast("合成失败！");
                        stopCombineTimer();
                    }
                } catch (Exception e) {
                    // Any exception in this handler is only printed and not shown to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorTxt) {
                // As on success, nothing is touched once the activity is gone.
                if (isDestroyed()) {
                    return;
                }
                progressBarFragment.dismissAllowingStateLoss();
                showToast("合成失败！");
                stopCombineTimer();
            }
        });


    }

    private void showPicCount() {
        // The count label is rebuilt from the adapter each time, so it follows loads, list changes
        // and removals.
        picCountTv.setText("共" + imageAdapter.getItemCount() + "张图片");
    }

    //初始化图片列表
    private void initFileList() {
        // The image strip is horizontal, and each removal callback updates the count label.
        imageAdapter = new CircleImageAdapter(R.layout.item_circle_image_upload, this);
        imageAdapter.setOnItemClickListener(new CircleImageAdapter.onItemClickListener() {
            @Override
            public void onItemRemove(String filePath) {
                fileNameList.remove(filePath);
                showPicCount();
            }
        });
        imageAdapter.setFooterWithEmptyEnable(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        photoRecyclerView.setLayoutManager(mLayoutManager);
        photoRecyclerView.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExport:
                clickExportVideo();
                break;
            case R.id.btnShare:
                // Share does nothing until an export has produced both a video path and a cover
                // image.
                if (StringUtils.isEmpty(videoPath)
                || StringUtils.isEmpty(firstImgPath)) {
                    return;
                }
                (new ShareFragment(this, new ShareFragment.OnShareListener() {
                    @Override
                    public void onShareClick(String type) {
                        // Both share types call ShareBus with the same arguments, passing the type
                        // through; any other type does nothing.
                        if ("wx".equalsIgnoreCase(type)) {
                            ShareBus.shareVideoByWx(videoPath,
                                    "成长记事",
                                    circleTitleTv.getText().toString(),
                                    firstImgPath,type, GrowCircleExportActivity12.this);
                        } else if ("wxTime".equalsIgnoreCase(type)) {
                            ShareBus.shareVideoByWx(videoPath,
                                    "成长记事",
                                    circleTitleTv.getText().toString(),
                                    firstImgPath,type,GrowCircleExportActivity12.this);
                        }
                    }
                })).show(getSupportFragmentManager(),"share_dialog");

                break;
        }
    }

    private void initPlayer() {
    }
}
