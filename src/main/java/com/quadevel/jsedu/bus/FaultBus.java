package com.quadevel.jsedu.bus;

import android.app.Activity;
import android.content.Intent;

import com.quadevel.jsedu.activity.PdfActivity;
import com.quadevel.jsedu.util.DownloadUtil;

import java.io.File;
import java.util.Collections;

/**
 * Downloads an exported fault PDF and opens it in PdfActivity.
 */
public class FaultBus {

    public interface DownloadListener {
        void onDownStart();

        void onDownError(String filePath);
    }

    /**
     * Saves url as dir/fileName; onDownStart comes when the download begins, and once the file is
     * saved PdfActivity is started with its "path".
     */
    public void startDownloadPdf(String url, String dir, String fileName, Activity activity, DownloadListener listener) {
        // Computed up front so the same path reaches both PdfActivity and onDownError.
        final String path = new File(dir, fileName).getAbsolutePath();
        DownloadUtil.downloadMuiltyFiles(Collections.singletonList(url), Collections.singletonList(fileName), dir, activity, new DownloadUtil.DownloadCallBack() {
            @Override
            public void onDownStart() {
                listener.onDownStart();
            }

            @Override
            public void onProgress(int downLoadSize, int totalSize) {
            }

            @Override
            public void onNumProgress(int downIdx, int totalSize, int curSuccCount, int curFailCount) {
            }

            @Override
            public void onCompleted(String doneUrl) {
                // Opens the PDF on any completion callback. doneUrl is not checked.
                Intent intent = new Intent(activity, PdfActivity.class);
                intent.putExtra("path", path);
                activity.startActivity(intent);
            }

            @Override
            public void onFail(String errorInfo) {
                // The listener gets the target path, not errorInfo.
                listener.onDownError(path);
            }
        });
    }
}
