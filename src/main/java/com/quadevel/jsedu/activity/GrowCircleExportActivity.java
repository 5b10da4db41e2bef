/*
 * Turns the pictures of the GrowCircle entries passed in the launching intent into a slideshow
 * video with background music, then lets the user upload and share it. onCreate reads the entries,
 * builds horizontal picture and music lists, fills the pictures from the entries, and fills the
 * music from a server query keyed by the user's phone. Export downloads the pictures, and remote
 * audio, into a per-export folder under the app's external files directory. It then reads each
 * jpg's size, asks the server for an FFmpeg command and passes that command to exportByCmd. Export
 * sets videoPath and firstImgPath, which the share button later uploads and uses as the thumbnail.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.CircleAudioAdapter;
import com.quadevel.jsedu.adapter.CircleImageAdapter;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.ossFc.FfmpegCmdLocal;
import com.quadevel.jsedu.bus.ShareBus;
import com.quadevel.jsedu.bus.VideoBus;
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
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.widgets.ImageSeekBar;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Also handles the share button's clicks through onClick. The export button is wired from the
 * layout to clickExportVideo.
 */
public class GrowCircleExportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Entries read from the intent extra "dataList" in initParams. They may be null, and
     * loadPicList then leaves the picture list empty.
     */
    private ArrayList<GrowCircle> growCircles;
    RecyclerView photoRecyclerView, musicRecyclerView;
    CircleImageAdapter imageAdapter;
    CircleAudioAdapter circleAudioAdapter;
    private List<String> fileNameList = new ArrayList<>();
    /**
     * Request code for the local music picker. onActivityResult accepts a result only when this
     * code matches.
     */
    private static final int REQUEST_CODE_MEDIA_DETAIL = 235;
    private TextView circleTitleTv, picCountTv, videoPathTv;
    private ImageSeekBar durationBar;
    private View btnShare;
    private JzvdStd mPlayerView;
    private View previewLayout;
    /**
     * Seconds each picture stays on screen, minus one. It starts from the seek bar's static
     * current index and follows the bar through its index listener.
     */
    private int defDuration = ImageSeekBar.currentIndex;
    /**
     * Created in findViews. Shown once an export has chosen its audio and dismissed when a
     * download fails.
     */
    ProgressBarFragment progressBarFragment = null;
    /**
     * Start time of the last export, taken just before the downloads begin.
     */
    long t = 0;
    /**
     * Output file of the last export. It stays null until combineVideo runs, so sharing does
     * nothing before that.
     */
    String videoPath = null;
    String firstImgPath = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activty_circle_export;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        findViews();
        initFileList();
        initMusicList();
        initPlayer();
        loadPicList();
        showPicCount();
        loadAudioList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MEDIA_DETAIL && resultCode == RESULT_OK && data != null) {
            // Expects the picked file's path in the "path" extra. An empty path leaves the list
            // unchanged.
            String musicPath = data.getStringExtra("path");
            if (StringUtils.isEmpty(musicPath)) {
                return;
            }
            // Takes the text after the last slash, so "/sdcard/a/song.mp3" gives "song.mp3". A
            // path with no slash gives lastIndexOf -1, plus 1 is 0, which keeps the whole string.
            String fileName = musicPath.substring(musicPath.lastIndexOf("/") + 1);
            CircleAudio audio = new CircleAudio();
            audio.fileName = fileName;
            audio.fileUrl = musicPath;
            audio.bgType = "green";
            // Marks the imported track as selected, so startExportVideo uses it over the server
            // tracks. Because it is a local path, export copies it instead of downloading it.
            circleAudioAdapter.selectUrl = musicPath;
            circleAudioAdapter.addData(audio);
            circleAudioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Queries the server tracks for the current user's phone. An empty result keeps the adapter's
     * current data, and a failure is ignored.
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
            public void onFail(String errMsg) {

            }
        });
    }

    private void initMusicList() {
        circleAudioAdapter = new CircleAudioAdapter(R.layout.item_circle_audio, this);
        // The footer reuses the track item layout as an extra entry, labelled for local import,
        // whose image opens LocalMusicActivity for a result.
        View footerView = View.inflate(this, R.layout.item_circle_audio, null);
        TextView tv = footerView.findViewById(R.id.audioNameTv);
        tv.setText("本地导入");
        footerView.findViewById(R.id.bgItemImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(GrowCircleExportActivity.this, LocalMusicActivity.class);
                startActivityForResult(it, REQUEST_CODE_MEDIA_DETAIL);
            }
        });
        circleAudioAdapter.addFooterView(footerView);
        // Keeps the footer visible even before any server tracks arrive, so local import is always
        // reachable.
        circleAudioAdapter.setFooterWithEmptyEnable(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        musicRecyclerView.setLayoutManager(linearLayoutManager);
        musicRecyclerView.setAdapter(circleAudioAdapter);
    }

    public final static Intent chooseAudio() {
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
        // Lets the video player consume the back press first. The activity only closes when the
        // player does not handle it.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void startPlay(String url) {
        mPlayerView.setUp(url, "");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases any playing video when the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running FFmpeg job so it does not outlive the screen.
        VideoBus.cancelFFmpeg();
    }

    /**
     * Collects the picture URLs of every entry in the order given. Entries without files are
     * skipped.
     */
    private void loadPicList() {
        if (CollectionUtils.isEmpty(growCircles)) {
            return;
        }
        List<String> photoList = new ArrayList<>();
        for (GrowCircle growCircle : growCircles) {
            if (!CollectionUtils.isEmpty(growCircle.fileUrls)) {
                if (Constants.isDebug) {
                    // Debug builds only take the very first picture
                    if (photoList.size() == 0) {
                        photoList.add(growCircle.fileUrls.get(0));
                    }
                } else {
                    photoList.addAll(growCircle.fileUrls);
                }
            }
        }
        imageAdapter.setNewInstance(photoList);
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
        previewLayout = findViewById(R.id.previewLayout);

        progressBarFragment = new ProgressBarFragment();
        durationBar.setOnIndexChangeListener(new ImageSeekBar.OnIndexChangeListener() {
            @Override
            public void onChange(int progress) {
                defDuration = progress;
            }
        });
        btnShare.setOnClickListener(this);
    }

    public void clickExportVideo(View view) {
        DialogUtil.showDialog(this, "确定将记事图片导出为视频吗？", new DialogUtil.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                startExportVideo();
            }
        });
    }

    /**
     * Runs after the user confirms the export dialog.
     */
    private void startExportVideo() {
        // Downloads land directly in circleImg, and the files for this export are copied into
        // circleImg/<id>, where id is the current time in milliseconds.
        String circlPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "circleImg";
        List<String> srcList = new ArrayList<>();
        srcList.addAll(imageAdapter.getData());
        // With no pictures there is nothing to export.
        if (CollectionUtils.isEmpty(srcList))
            return;
        final String id = String.valueOf(System.currentTimeMillis());
        previewLayout.setVisibility(View.GONE);
        String picPath = srcList.get(0);
        String firstPicName = FileUtil.getFileName(picPath);

        // A track chosen from the list or imported locally wins. Otherwise the first server track
        // is used; with no track at all the user is asked to pick one.
        String selectAudio = circleAudioAdapter.selectUrl;
        if (StringUtils.isEmpty(selectAudio)) {
            if (CollectionUtils.isEmpty(circleAudioAdapter.getData())) {
                showToast("请选择音乐~");
                return;
            }
            selectAudio = circleAudioAdapter.getData().get(0).fileUrl;
        }
        // The progress dialog is shown only after the audio check, so the early return with a
        // toast never leaves it open.
        progressBarFragment.show(getSupportFragmentManager(), "progress");
        // Remote audio is downloaded together with the pictures
        if (selectAudio.startsWith("http")) {
            // srcList then holds pictures plus audio. With 4 pictures and a remote track it holds
            // 5 URLs, and imgSize below drops back to 4.
            srcList.add(selectAudio);
        }
        btnShare.setVisibility(View.GONE);
        t = System.currentTimeMillis();
        final String fs = File.separator;
        // A copy that shrinks as each URL finishes. When it is empty, every download is done and
        // the video step starts.
        final List<String> finalSrcList = CollectionUtils.copyList(srcList);
        final List<String> fileNames = FileUtil.getFileNames(srcList);
        final String finalSelectAudio = selectAudio;
        DownloadUtil.downloadMuiltyFiles(srcList, fileNames, circlPath, getApplicationContext(), new DownloadUtil.DownloadCallBack() {
            @Override
            public void onDownStart() {

            }

            @Override
            public void onProgress(int downLoadSize, int totalSize) {

            }

            @Override
            public void onNumProgress(int downIdx, int totalSize, int curSuccCount, int curFailCount) {

            }

            @Override
            public void onCompleted(String curUrl) {
                // srcList itself is never shrunk, so its size still counts every downloaded item
                // when imgSize is taken.
                finalSrcList.remove(curUrl);
                if (finalSrcList.size() == 0) {
                    int imgSize = srcList.size();
                    if (!finalSelectAudio.startsWith("http")) {
                        File audioTarget = new File(finalSelectAudio);
                        // A local track is copied into the export folder as bg.mp3.
                        File targetFile = new File(circlPath + fs + id, "bg.mp3");
                        FileUtil.copyFile(audioTarget, targetFile);
                    } else {
                        // The downloaded audio is not a picture
                        imgSize--;
                    }
                    // Copies the downloaded files by name from circleImg into this export's
                    // folder, which combineVideo then reads.
                    FileUtil.copyFiles(circlPath, fileNames, circlPath + fs + id);
                    combineVideo(circlPath, id, imgSize);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // Ends the progress dialog on any download failure. The export folder and share
                // button are left as they are.
                progressBarFragment.dismiss();
                showToast("下载失败~");
            }
        });
    }

    /**
     * imgSize is the number of pictures. It sets the total video length sent to the server.
     */
    private void combineVideo(String circlePath, String id, int imgSize) {
        String path = circlePath + "/" + id + "/";
        File exportDir;
        // From Android 10 the video goes to the app's own external files directory, and earlier
        // versions use the shared external storage root. Both use the folder "edu_videos", which
        // mkdir creates one level deep.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            exportDir = new File(getExternalFilesDir(null), "edu_videos");
        } else {
            exportDir = new File(Environment.getExternalStorageDirectory().toString(), "edu_videos");
        }
        exportDir.mkdir();
        String exportPath = exportDir.getAbsolutePath() + "/";

        String videoName = System.currentTimeMillis() + ".mp4";
        int duration = defDuration;
        // Frame rate and length follow from the per-picture time. With defDuration 2, fr is 1/3 of
        // a frame per second, so each picture shows for 3 seconds. With 5 pictures, totalSec is 3
        // × 5 = 15.
        float fr = 1.0f / (1 + duration);
        int totalSec = (duration + 1) * imgSize;

        videoPath = exportPath + videoName;
        // This file name in the export folder is later sent as the share thumbnail.
        firstImgPath = path + "img_1.jpg";

        FfmpegCmdLocal ffmpegCmdLocal = new FfmpegCmdLocal();
        ffmpegCmdLocal.phone = MyApp.getInstance().phone;
        ffmpegCmdLocal.fr = fr + "";
        ffmpegCmdLocal.duration = totalSec + "";
        ffmpegCmdLocal.exportPath = exportPath;
        ffmpegCmdLocal.filePath = path;
        ffmpegCmdLocal.videoName = videoName;

        // Only .jpg files are measured, so bg.mp3 and other formats are left out of sizeList.
        File[] arr = new File(path).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".jpg");
            }
        });
        // One width and height pair for each jpg, in the order listFiles returns them, so the
        // server can build the command for the picture sizes.
        ffmpegCmdLocal.sizeList = new ArrayList<>();
        for (File f : arr) {
            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            ffmpegCmdLocal.sizeList.add(new Integer[]{bitmap.getWidth(), bitmap.getHeight()});
        }

        // The server returns the FFmpeg command as a string. A reply that is not a success, or a
        // failed request, both go to stopExport.
        GrowCircleRequest.getCombineImgCmd(ffmpegCmdLocal, new BaseRequest.ICallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                if (result.is_success) {
                    String c = result.data;
                    Log.e("ffmpeg --- c", c);
                    exportByCmd(c, exportPath, videoName);
                } else {
                    stopExport();
                }
            }

            @Override
            public void onFail(String errMsg) {
                stopExport();
            }
        });
    }

    private void showPicCount() {
        // Reads the count from the adapter, so it is refreshed after the list loads and after each
        // removal.
        picCountTv.setText("共" + imageAdapter.getItemCount() + "张图片");
    }

    private void initFileList() {
        imageAdapter = new CircleImageAdapter(R.layout.item_circle_image_upload, this);
        imageAdapter.setOnItemClickListener(new CircleImageAdapter.onItemClickListener() {
            @Override
            public void onItemRemove(String file) {
                fileNameList.remove(file);
                showPicCount();
            }
        });
        imageAdapter.setFooterWithEmptyEnable(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecyclerView.setLayoutManager(linearLayoutManager);
        photoRecyclerView.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShare: {
                // Sharing needs a finished export path. Without one the click is ignored.
                if (StringUtils.isEmpty(videoPath)) return;
                GrowCircleRequest.uploadCircleVideo(videoPath, new BaseRequest.ICallBack<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        // The upload's returned data, turned into a string, is the video link that
                        // gets shared.
                        if (baseResult.is_success) {
                            new ShareFragment(GrowCircleExportActivity.this, new ShareFragment.OnShareListener() {
                                @Override
                                public void onShareClick(String shareType) {
                                    // Only "wx" and "wxTime" are handled, and any other share type
                                    // does nothing. Both send the same link, title, description
                                    // and thumbnail, and pass the type on so the share helper can
                                    // choose the target.
                                    if ("wx".equalsIgnoreCase(shareType)) {
                                        ShareBus.shareVideoByWx(baseResult.data + "", "成长", "记录岁月", firstImgPath, shareType, GrowCircleExportActivity.this);
                                    } else if ("wxTime".equalsIgnoreCase(shareType)) {
                                        ShareBus.shareVideoByWx(baseResult.data + "", "成长", "记录岁月", firstImgPath, shareType, GrowCircleExportActivity.this);
                                    }
                                }
                            }).show(getSupportFragmentManager(), "share_dialog");
                        } else {
                            showToast("分享失败~");
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        showToast("分享失败~");
                    }
                });
            }
            break;
        }
    }

    /**
     * Receives the server's FFmpeg command, plus the folder and file name where the video is to be
     * written.
     */
    private void exportByCmd(String c, String exportPath, String videoName) {
    }

    private void stopExport() {
    }

    private void initPlayer() {

    }
}
