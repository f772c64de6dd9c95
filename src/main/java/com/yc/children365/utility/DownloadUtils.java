/*
 * Downloads one URL at a time on a background thread into a ".tmp" file in the given directory. It
 * resumes from the temp file's current size with an HTTP Range request, and renames the file once
 * the byte count reaches the reported content length. The shared instance holds three pieces of
 * state: a map from URL to last percent, a running flag, and a token naming the current download.
 * A repeat call for a URL in the map only reports its percent, and any other call made while a
 * download runs does nothing. Listener callbacks other than the first onDownloadStart run on the
 * download thread.
 */
package com.yc.children365.utility;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用下载工具类
 * 
 */
public class DownloadUtils {

    private DownloadUtils() {
    }

    private static DownloadUtils mInstance;

    /**
     * Creates the instance on first call, so all callers share the status map, flag and token
     * below.
     */
    public static DownloadUtils getInstance() {
        if (mInstance == null)
            mInstance = new DownloadUtils();
        return mInstance;
    }

    /**
     * Holds each URL's latest whole-number percent, from the moment its input stream opens until
     * its thread's finally block removes it.
     */
    private Map<String, Integer> mDownloadStatus;
    private boolean mRunningFlag;
    /**
     * Each download gets a fresh token object, and its thread keeps writing only while this field
     * still holds that token, so an older thread stops once a newer download has replaced it.
     */
    private Object mRunningToken;

    public void download(final String downloadUrl, final String path, final String name, final DownloadingListener listener) {
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("下载地址的url和本地路径都不能为空");
        }

        // A URL already being fetched gets no second thread; the caller only hears its stored
        // percent.
        if (mDownloadStatus != null && mDownloadStatus.containsKey(downloadUrl)) {
            if (listener != null)
                listener.onDownloading(mDownloadStatus.get(downloadUrl));
        } else if (!mRunningFlag) {
            final Object token = new Object();
            mRunningToken = token;
            mRunningFlag = true;
            if (listener != null)
                listener.onDownloadStart(0);
            Thread mDownloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream is = null;
                    RandomAccessFile raf = null;
                    try {
                        URL url = new URL(downloadUrl);
                        URLConnection conn = url.openConnection();
                        // Content length comes from a second connection sent without a Range
                        // header, so it is the full file size and percents are measured against
                        // the whole file.
                        int length = new URL(downloadUrl).openConnection().getContentLength();
                        // An unknown length (-1) or an empty body fails here; the finally block
                        // still clears the running flag.
                        if (length <= 0) {
                            if (listener != null)
                                listener.onDownloadFailure("下载失败，未返回数据", true);
                            return;
                        }
                        // The temp file is path joined with name; the final file at the rename is
                        // path and name concatenated as strings, so path needs its own trailing
                        // separator.
                        File myTempFile = new File(path, name + ".tmp");
                        if (!myTempFile.exists()) {
                            if (!myTempFile.createNewFile()) {
                                if (listener != null)
                                    listener.onDownloadFailure("下载失败，创建失败", true);
                                return;
                            }
                        }
                        // The resume offset is whatever is already on disk, e.g. 300 KB of a 1000
                        // KB file gives "bytes=307200-" and a start at 30%.
                        int totalReadLength = (int) myTempFile.length();
                        raf = new RandomAccessFile(myTempFile, "rw");
                        raf.seek(totalReadLength);
                        conn.setRequestProperty("Range", "bytes=" + totalReadLength + "-");
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        conn.connect();
                        // Any HTTP status other than 206 means the server is sending the whole
                        // body, so the temp file is emptied and counting restarts at zero to avoid
                        // appending a second copy.
                        if (conn instanceof HttpURLConnection
                                && ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                            totalReadLength = 0;
                            raf.setLength(0);
                            raf.seek(0);
                        }
                        if (listener != null)
                            listener.onDownloadStart((int) ((float) totalReadLength / (float) length * 100f));

                        is = conn.getInputStream();
                        if (is == null) {
                            if (listener != null)
                                listener.onDownloadFailure("下载失败，未返回数据", true);
                            return;
                        }

                        if (mDownloadStatus == null)
                            mDownloadStatus = new HashMap<String, Integer>();
                        mDownloadStatus.put(downloadUrl, 0);
                        byte buf[] = new byte[512];
                        int numread;
                        int currentPercent = 0;
                        int oldProgress = 0;
                        long lastTime = 0;
                        do {
                            numread = is.read(buf);
                            if (numread <= 0) {
                                break;
                            } else {
                                totalReadLength += numread;
                                if (mRunningFlag && mRunningToken == token) {
                                    raf.write(buf, 0, numread);
                                    // The rename happens right after the last chunk is written,
                                    // when the running count equals the full length.
                                    if (length == totalReadLength) {
                                        File f = new File(path + name);
                                        myTempFile.renameTo(f);
                                    }
                                    // Float division keeps the fraction, e.g. 512 of 2048 bytes
                                    // gives 25, where integer division would give 0.
                                    currentPercent = (int) ((float) totalReadLength / (float) length * 100f);
                                    // Status updates and progress callbacks happen
                                    // only when a listener is set and the whole-number percent has
                                    // changed since the last chunk.
                                    if (listener != null && currentPercent != oldProgress) {
                                        mDownloadStatus.put(downloadUrl, currentPercent);
                                        long nowTime = System.currentTimeMillis();
                                        // Progress callbacks are throttled to one per 500 ms, but
                                        // the final 100% always goes out; lastTime starting at 0
                                        // lets the first change through.
                                        if (length == totalReadLength || (nowTime - lastTime > 500)) {
                                            listener.onDownloadingProgress(downloadUrl, currentPercent);
                                            lastTime = nowTime;
                                        }
                                        oldProgress = currentPercent;
                                    }
                                } else {
                                    break;
                                }
                            }
                        } while (mRunningFlag && mRunningToken == token);

                        // Any exit with fewer bytes than the full length, whether from cancelAll,
                        // a replaced token or a stream that ended early, is reported as cancelled
                        // with isError false.
                        if (length != totalReadLength && listener != null) {
                            listener.onDownloadFailure("下载失败，已取消", false);
                        }

                    } catch (SocketTimeoutException toastr) {
                        if (listener != null)
                            listener.onDownloadFailure("下载失败，网络超时", true);
                    } catch (IOException ex) {
                        if (listener != null)
                            listener.onDownloadFailure("下载失败"
                                    + (ex.getMessage() != null && ex.getMessage().contains("No space left on device") ? "，存储空间不足" : ""), true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (listener != null)
                            listener.onDownloadFailure("下载失败", true);
                    } finally {
                        // Clearing the flag here lets the next download start, whatever way this
                        // one ended, unless a newer download has already taken the flag over.
                        if (mRunningToken == token)
                            mRunningFlag = false;
                        try {
                            if (mDownloadStatus != null && mDownloadStatus.containsKey(downloadUrl))
                                mDownloadStatus.remove(downloadUrl);
                            if (is != null)
                                is.close();
                            if (raf != null)
                                raf.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
            mDownloadThread.start();
        }
    }

    /**
     * Only clears the flag; the running thread notices after its next chunk, and the partial
     * ".tmp" file stays so a later call resumes from it.
     */
    public void cancelAll() {
        mRunningFlag = false;
    }

    /**
     * 下载过程中的各种反馈观察者
     * 
     */
    public static interface DownloadingListener {
        /**
         * Called with 0 on the caller's thread before the worker starts, then again from the
         * worker with the resumed percent.
         */
        void onDownloadStart(int currentProgress);

        /**
         * Called only when the URL is already downloading, with its stored percent.
         */
        void onDownloading(int currentProgress);

        void onDownloadingProgress(String url, int currentProgress);

        /**
         * isError is false only for the cancelled or short-download case.
         */
        void onDownloadFailure(String msg, boolean isError);

    }
}
