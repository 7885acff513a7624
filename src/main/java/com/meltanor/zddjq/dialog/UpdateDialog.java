/*
 * Full-screen, non-cancelable app update prompt. onActivityCreated reads the upgrade pattern,
 * download URL and HTML description from the arguments and wires the buttons. The update button
 * starts a download through AppDownloadManager, and its progress reports become one-percent steps
 * on the button label, counted by background threads that post to a Handler. At 100 percent the
 * dialog dismisses and calls downSuccess. onResume and onPause are passed on to the download
 * manager so it follows the dialog's lifecycle.
 */
package com.meltanor.zddjq.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.AppDownloadManager;

import java.util.Calendar;

public class UpdateDialog extends AbsDialogFragment {
    private int mVisionCode;
    /**
     * A value of 3 hides the ignore button, leaving update as the only way out.
     */
    private int UpgradePattern;
    private String url;
    private TextView mUpdateNow, mDescription;
    private AppDownloadManager mDownloadManager;
    private boolean isLoading;
    private String description;


    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window covers the whole default display.
        wl.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        wl.height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        // Not cancelable; together with the back-key listener below, the user can leave only
        // through one of the buttons.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDownloadManager = new AppDownloadManager(getActivity());
        mUpdateNow = (TextView) findViewById(R.id.update_now);
        mDescription = (TextView) findViewById(R.id.description);
        TextView mIgnoreNow = (TextView) findViewById(R.id.ignore_now);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing numeric keys default to 0, so without UpgradePattern the ignore button stays
            // visible.
            mVisionCode = bundle.getInt("VisionCode", 0);
            UpgradePattern = bundle.getInt("UpgradePattern", 0);
            url = bundle.getString("DownUrl");
            description = bundle.getString("description");
        }
        if (!TextUtils.isEmpty(description)) {
            // The description is rendered as HTML in legacy mode; an empty one keeps the layout's
            // text.
            mDescription.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        }
        if (UpgradePattern == 3) {
            mIgnoreNow.setVisibility(View.GONE);
        } else {
            mIgnoreNow.setVisibility(View.VISIBLE);
        }
        mIgnoreNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        mUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLoading stops repeated taps from starting a second download. It is cleared
                // at 100 percent, or when the download could not start.
                if (!isLoading) {
                    startDown();
                }
            }
        });

        // 屏蔽返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the dialog open; every other key gets default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the download manager pick up progress again after the dialog returns to the
        // foreground.
        mDownloadManager.resume();
    }


    @Override
    public void onPause() {
        super.onPause();
        mDownloadManager.onPause();
    }

    private void startDown() {
        // Set before anything else so taps made while the download is being set up are ignored.
        isLoading = true;
        try {
            mUpdateNow.setText("下载中...");

            mDownloadManager.downloadApk(getActivity(), url, "自动点击器", "自动点击器App");

            mDownloadManager.setUpdateListener(new AppDownloadManager.OnUpdateListener() {
                @Override
                public void update(long currentLength, long length) {
                    // Zero-byte reports are skipped. The percent is bytes times 100 over total,
                    // for example 300 of 1200 bytes gives 25.
                    if (currentLength > 0L) {
                        final int currentProgress = (int) (currentLength * 100L / length);
                        final long currentTime = Calendar.getInstance().getTimeInMillis();
                        // mSleepTime becomes the time per percent since the last report: reports
                        // 2000 ms apart that moved from 30 to 50 give 100 ms per step. The first
                        // report keeps the 200 ms default because mTime is still 0.
                        if (currentProgress > mLastProgress) {
                            if (mTime > 0L) {
                                mSleepTime = (currentTime - mTime) / (currentProgress - mLastProgress);
                            }
                        }
                        // Each report starts a thread that posts the target percent every
                        // mSleepTime until the shown value has passed it or mStop is set.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // Threads from earlier reports have lower targets and stop sooner,
                                // so the latest report decides how far the count goes.
                                while (!mStop && mProgress <= currentProgress) {
                                    try {
                                        sleep(mSleepTime);
                                    } catch (InterruptedException e) {
                                    }
                                    // Only the target travels in the message; the Handler itself
                                    // advances mProgress by one per message.
                                    Message message = Message.obtain();
                                    message.arg1 = currentProgress;
                                    handler.sendMessage(message);
                                }
                            }
                        }.start();

                        // Kept for the next report's rate calculation.
                        mTime = currentTime;
                        mLastProgress = currentProgress;
                    }
                }
            });
        } catch (Exception e) {
            // The download did not start, so the button goes back to its first state and a tap
            // can try again.
            isLoading = false;
            mUpdateNow.setText("立即更新");
        }
    }

    private long mTime;
    private long mSleepTime = 200L;
    private int mProgress = 0;
    /**
     * Bound to the Looper of the thread that builds the dialog, so label updates run there. A
     * message moves the shown percent up by one only while that percent is not past the message's
     * target.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mProgress <= msg.arg1) {
                mProgress++;
                // Messages already queued can push mProgress to 101 after the finish, so the label
                // is written only up to 100.
                if (mProgress <= 100) {
                    mUpdateNow.setText("下载中...(" + mProgress + "%)");
                }

                // Reached once, at exactly 100: the dialog closes, downSuccess runs, mStop ends
                // every counting thread and isLoading is cleared.
                if (mProgress == 100) {
                    dismissAllowingStateLoss();
                    mDownloadManager.downSuccess(getActivity());
                    dismissAllowingStateLoss();
                    mStop = true;
                    isLoading = false;
                }
            }
        }
    };
    /**
     * Set at 100 percent and never reset, so pending counting threads stop for good.
     */
    private boolean mStop;
    /**
     * Percent from the previous report, 0 before the first one.
     */
    private int mLastProgress;


}
