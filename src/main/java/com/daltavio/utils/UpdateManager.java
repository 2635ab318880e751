/*
 * Runs a two-dialog update flow. checkUpdate stores the URL and asks the user. Saying yes opens a
 * progress dialog and starts a background thread that streams the APK into app storage. The thread
 * reports back only through mHandler on the main looper, so progress, dismissal and the installer
 * start all run on the UI thread. apkUrl, apkFile and mProgress are set before the thread starts.
 * cancelUpdate is the flag the UI writes while the thread runs.
 */
package com.daltavio.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.daltavio.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Software update: asks whether to update now, then downloads the APK with a progress dialog
 * and opens it with the package installer.
 */
public class UpdateManager {
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_FAILED = 3;
    private static final String APK_NAME = "update.apk";

    private Context mContext;
    private String apkUrl;
    private File apkFile;
    private int progress;
    /**
     * volatile, so the download thread sees the cancel button's write on its next loop test.
     */
    private volatile boolean cancelUpdate = false;
    private ProgressBar mProgress;
    private Dialog mDownloadDialog;

    /**
     * Bound to the main looper, so messages sent from the download thread touch views only on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWNLOAD:
                // The download thread writes progress just before sending DOWNLOAD.
                mProgress.setProgress(progress);
                break;
            case DOWNLOAD_FINISH:
                mDownloadDialog.dismiss();
                installApk();
                break;
            // A failure closes the dialog without starting the installer.
            case DOWNLOAD_FAILED:
                mDownloadDialog.dismiss();
                break;
            default:
                break;
            }
        }
    };

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * Starts the update of the APK at apkUrl.
     */
    public void checkUpdate(String apkUrl) {
        this.apkUrl = apkUrl;
        showNoticeDialog();
    }

    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.soft_update_title);
        builder.setMessage(R.string.soft_update_info);
        builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.soft_updating);
        View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelUpdate = true;
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // Reset for each download, so a cancel from an earlier run does not stop this one at once.
        cancelUpdate = false;
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files directory is used instead.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        // The name is fixed, so each download overwrites the previous file.
        apkFile = new File(dir, APK_NAME);
        new DownloadApkThread().start();
    }

    /**
     * Downloads apkUrl to apkFile, reporting the percentage; stops when the user cancels.
     */
    private class DownloadApkThread extends Thread {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                conn.connect();
                // This is -1 when the server sends no length; then no progress is reported and the
                // bar stays still.
                int length = conn.getContentLength();
                is = conn.getInputStream();
                apkFile.getParentFile().mkdirs();
                fos = new FileOutputStream(apkFile);
                long count = 0;
                byte[] buf = new byte[8192];
                int numread;
                // cancelUpdate is checked before each read, so a cancel stops after at most one
                // more 8 KB chunk.
                while (!cancelUpdate && (numread = is.read(buf)) != -1) {
                    fos.write(buf, 0, numread);
                    count += numread;
                    if (length > 0) {
                        // count is a long so count * 100 does not overflow on large files; e.g.
                        // 4,096 of 8,192 bytes gives 50.
                        progress = (int) (count * 100 / length);
                        mHandler.sendEmptyMessage(DOWNLOAD);
                    }
                }
                // A cancelled download sends no message, because the cancel button already
                // dismissed the dialog.
                if (!cancelUpdate) {
                    mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Also reached for a malformed URL, since MalformedURLException is an IOException.
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    private void installApk() {
        // Nothing is opened if the file was never created.
        if (!apkFile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK lets startActivity work when mContext is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }
}
