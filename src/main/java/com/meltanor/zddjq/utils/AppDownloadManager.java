/*
 * The host's lifecycle controls polling through resume and onPause. downloadApk enqueues the
 * request and starts polling, and each poll reposts itself every 500 ms until the download ends or
 * the host pauses. The listener hears only about changed byte counts. downSuccess looks up the
 * finished file for the stored id and opens it with an install intent.
 */
package com.meltanor.zddjq.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

/**
 * Downloads the update APK with the system DownloadManager, polls its progress while resumed,
 * and hands the finished file to the package installer.
 */
public class AppDownloadManager {
    private static final long POLL_INTERVAL = 500;
    private final DownloadManager mDownloadManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnUpdateListener mUpdateListener;
    /**
     * -1 means no download has been enqueued yet.
     */
    private long mDownloadId = -1;
    /**
     * Last byte count reported; reset to -1 for each new download so its first query always
     * reports.
     */
    private long mLastBytes = -1;
    /**
     * False until resume is first called, so a download started earlier is enqueued but not polled
     * until then.
     */
    private boolean mResumed;

    public interface OnUpdateListener {
        void update(long currentLength, long length);
    }

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            // The poll posts itself again only while the download is still running and the host is
            // still resumed.
            if (queryProgress() && mResumed) {
                mHandler.postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    public AppDownloadManager(FragmentActivity activity) {
        // Only the application context is used, so this object does not keep the activity alive.
        mDownloadManager = (DownloadManager) activity.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void setUpdateListener(OnUpdateListener listener) {
        mUpdateListener = listener;
    }

    public void downloadApk(FragmentActivity activity, String url, String title, String description) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        mDownloadId = mDownloadManager.enqueue(request);
        mLastBytes = -1;
        startPolling();
    }

    public void resume() {
        mResumed = true;
        startPolling();
    }

    public void onPause() {
        mResumed = false;
        mHandler.removeCallbacks(mPoll);
    }

    public void downSuccess(FragmentActivity activity) {
        // getUriForDownloadedFile returns null unless the download completed successfully, so this
        // also does nothing before then.
        Uri uri = mDownloadId == -1 ? null : mDownloadManager.getUriForDownloadedFile(mDownloadId);
        if (uri == null || activity == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK lets it start in
        // its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    private void startPolling() {
        // Pending polls are removed first, so calling resume and downloadApk together still leaves
        // one poll chain.
        mHandler.removeCallbacks(mPoll);
        if (mResumed && mDownloadId != -1) mHandler.post(mPoll);
    }

    /**
     * Reports the bytes so far when they changed; false once the download has ended or is gone.
     */
    private boolean queryProgress() {
        if (mDownloadId == -1) return false;
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(mDownloadId));
        if (cursor == null) return false;
        try {
            // An empty cursor means the download no longer exists, which ends polling.
            if (!cursor.moveToFirst()) return false;
            long current = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            // total > 0 holds back reports while the total size is still unknown.
            if (current != mLastBytes && total > 0 && mUpdateListener != null) {
                mLastBytes = current;
                mUpdateListener.update(current, total);
            }
            // Pending, running and paused downloads keep polling; success or failure ends it.
            return status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED;
        } finally {
            cursor.close();
        }
    }
}
