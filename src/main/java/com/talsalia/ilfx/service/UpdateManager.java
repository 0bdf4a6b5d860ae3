/*
 * Offers an update as soon as it is constructed: confirming the notice dialog opens a progress
 * dialog and starts DownloadApkThread, which streams the apk from mApkUrl into a data directory on
 * external storage. The worker thread and the main thread share progress, cancelUpdate and
 * mApkFile. The worker reports only by posting mHandler messages, so every dialog change and the
 * install call run on the main thread. A finished download opens the system installer on the saved
 * file, and a failure shows a toast.
 */
package com.talsalia.ilfx.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示有新版本，用户确认后下载apk（显示进度），下载完成后调起系统安装
 */
public class UpdateManager {

    /**
     * Message codes the download thread posts to mHandler: progress update, success and failure.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_FAILED = 3;

    private Context mContext;
    /** apk下载地址 */
    private String mApkUrl;
    /** apk保存路径 */
    private File mApkFile;
    /**
     * Percentage from 0 to 100, written by the download thread just before each DOWNLOAD message
     * and read by the handler.
     */
    private int progress;
    /**
     * Set by the cancel button on the main thread and checked by the download loop before each
     * read.
     */
    private boolean cancelUpdate = false;
    private ProgressDialog mDownloadDialog;

    /**
     * Bound to the main looper so handleMessage may touch the dialogs even though the messages
     * come from the worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    mDownloadDialog.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    mDownloadDialog.dismiss();
                    installApk();
                    break;
                case DOWNLOAD_FAILED:
                    mDownloadDialog.dismiss();
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The notice is shown from inside the constructor, so the context must be one that can show
     * dialogs, normally an Activity.
     */
    public UpdateManager(Context context, String apkUrl) {
        this.mContext = context;
        this.mApkUrl = apkUrl;
        showNoticeDialog();
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件更新");
        builder.setMessage("检测到新版本，立即更新吗？");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 显示下载进度对话框并开始下载
     */
    private void showDownloadDialog() {
        mDownloadDialog = new ProgressDialog(mContext);
        mDownloadDialog.setTitle("正在更新");
        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadDialog.setMax(100);
        // Back cannot close the dialog; only the cancel button stops the download.
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The loop stops before its next read, the partial file is deleted and no
                        // finish message is posted.
                        cancelUpdate = true;
                    }
                });
        mDownloadDialog.show();
        new Thread(new DownloadApkThread()).start();
    }

    /**
     * 下载apk文件的线程
     */
    private class DownloadApkThread implements Runnable {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                File dir = new File(Environment.getExternalStorageDirectory(), "data");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Keeps the URL's file name when it ends in .apk; a URL whose path ends in
                // /download gives the segment download, which falls back to update.apk.
                String name = Uri.parse(mApkUrl).getLastPathSegment();
                if (name == null || !name.endsWith(".apk")) {
                    name = "update.apk";
                }
                mApkFile = new File(dir, name);

                conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // This is -1 when the server sends no length; then no DOWNLOAD messages are posted
                // and the bar stays at 0.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(mApkFile);
                int count = 0;
                byte[] buf = new byte[4096];
                int numRead;
                while (!cancelUpdate && (numRead = is.read(buf)) != -1) {
                    fos.write(buf, 0, numRead);
                    count += numRead;
                    if (length > 0) {
                        // Widening to long keeps count * 100 from overflowing; for example 512000
                        // of 1024000 bytes gives 51200000 / 1024000 = 50.
                        progress = (int) (count * 100L / length);
                        mHandler.sendEmptyMessage(DOWNLOAD);
                    }
                }
                fos.close();
                is.close();
                if (!cancelUpdate) {
                    mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                } else {
                    mApkFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * 调起系统安装apk
     */
    private void installApk() {
        if (mApkFile == null || !mApkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
        // Needed because startActivity may be called here with a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
