/*
 * Downloads a list of URLs into one folder, one file after another on a single new thread, using a
 * shared OkHttpClient. The lists are copied before the thread starts, and every callback is posted
 * to a main-looper Handler. onDownStart comes first. Then, for each URL, either onProgress and
 * onCompleted or onFail is posted, followed by onNumProgress with the running counts. A failure
 * does not stop the loop.
 */
package com.quadevel.jsedu.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files one after another on a worker thread; every callback runs on the main thread.
 */
public class DownloadUtil {

    /**
     * A single client serves every download, so its connection pool is reused across files.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface DownloadCallBack {
        void onDownStart();

        /** Bytes of the current file written so far and its total size. */
        void onProgress(int downLoadSize, int totalSize);

        /** Index of the current file, number of files, successes and failures so far. */
        void onNumProgress(int downIdx, int totalSize, int curSuccCount, int curFailCount);

        /** Called once per URL that was saved. */
        void onCompleted(String url);

        void onFail(String errorInfo);
    }

    /**
     * Saves urls.get(i) as dir/fileNames.get(i), creating dir when needed.
     */
    public static void downloadMuiltyFiles(List<String> urls, List<String> fileNames, String dir, Context context, DownloadCallBack callBack) {
        // The copies keep later changes to the caller's lists out of the worker loop. If fileNames
        // is shorter than urls, names.get(i) throws inside the try, and that URL is counted as a
        // failure.
        final List<String> srcUrls = new ArrayList<>(urls);
        final List<String> names = new ArrayList<>(fileNames);
        final Handler main = new Handler(Looper.getMainLooper());
        // onDownStart is posted before the thread starts, so it is queued ahead of every callback
        // the worker posts.
        main.post(callBack::onDownStart);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result of mkdirs is ignored; if the folder cannot be made, each
                // FileOutputStream throws and the file counts as a failure.
                new File(dir).mkdirs();
                int succ = 0, fail = 0;
                for (int i = 0; i < srcUrls.size(); i++) {
                    final String url = srcUrls.get(i);
                    // execute() blocks, which is acceptable on this worker thread;
                    // try-with-resources closes the response even when an exception is thrown.
                    try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                        if (!response.isSuccessful() || response.body() == null) {
                            throw new Exception("HTTP " + response.code() + " " + url);
                        }
                        // contentLength() is -1 when the server does not send a length.
                        final int total = (int) response.body().contentLength();
                        int size = 0;
                        try (InputStream in = response.body().byteStream();
                             OutputStream out = new FileOutputStream(new File(dir, names.get(i)))) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                                size += n;
                            }
                        }
                        final int done = size;
                        succ++;
                        // Progress is reported once per file, after it has been fully written.
                        // With an unknown length, total falls back to the bytes written, so 3000
                        // bytes gives onProgress(3000, 3000).
                        main.post(() -> callBack.onProgress(done, total < 0 ? done : total));
                        main.post(() -> callBack.onCompleted(url));
                    } catch (Exception e) {
                        fail++;
                        final String msg = "" + e;
                        main.post(() -> callBack.onFail(msg));
                    }
                    // The counts are copied into final locals at this point, so each post reports
                    // the state as of this file. For example, with three URLs where the second
                    // fails, the post after index 1 is onNumProgress(1, 3, 1, 1).
                    final int idx = i, s = succ, f = fail;
                    main.post(() -> callBack.onNumProgress(idx, srcUrls.size(), s, f));
                }
            }
        }).start();
    }
}
