/*
 * Replays a project's points as accessibility gestures on background threads and reports progress
 * by broadcasts limited to this app's package. run(Project…) sorts the points by Index and loops
 * over them. perform sends ordinary points to gesture and image-match points (GestureType 6) to
 * discern, which captures the screen through AutoClickService and matches with OpencvUtil in
 * match. The state these methods share is mThread: a worker keeps going only while mThread is
 * itself, so stop or a new run ends the old thread at its next check. finish hands a natural end
 * back to AndroidSRecording on the main thread.
 */
package com.meltanor.zddjq.ScriptEngine;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.activity.ScreenCaptureTestResultShowActivity;
import com.meltanor.zddjq.bean.MatchingData;
import com.meltanor.zddjq.bean.PointData;
import com.meltanor.zddjq.opencv.OpencvUtil;
import com.meltanor.zddjq.service.AndroidSRecording;
import com.meltanor.zddjq.service.AutoClickService;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.MmkvUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 脚本回放引擎：在工作线程上按 Index 顺序通过无障碍手势执行每个点
 */
public class RecordEngine {
    private static final String TAG = "RecordEngine";
    private final AndroidSRecording mRecording;
    /**
     * Main-looper handler so finish calls into mRecording on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so a worker sees at once that stop or a later run replaced it; alive() compares
     * against this.
     */
    private volatile Thread mThread;
    private Context mContext;

    public RecordEngine(AndroidSRecording recording) {
        mRecording = recording;
    }

    /**
     * type 0 = 运行按钮（同时在录屏，首轮结束发送 loop.first），1 = 获得截屏权限后运行
     */
    public void run(final Project project, Context context, final int type) {
        mContext = context;
        // Sorting a copy leaves project.Points in its stored order, which still supplies the index
        // sent in progress broadcasts.
        final List<PointBean> points = new ArrayList<>(project.Points);
        // Ascending Index; Collections.sort is stable, so equal Index values keep their list
        // order.
        Collections.sort(points, (a, b) -> a.Index - b.Index);
        final Thread thread = new Thread(() -> {
            int loops = project.LoopTimes;
            // 循环次数 0 表示无限循环，直到停止
            for (int loop = 0; alive() && (loops <= 0 || loop < loops); loop++) {
                // Example: LoopTimes 3, JumpLoopInterval 0 and LoopInterval 10 give 10 ms sleeps
                // before passes 1 and 2 but none before pass 0.
                if (loop > 0 && project.JumpLoopInterval != 1) {
                    sleep(project.LoopInterval);
                }
                for (PointBean pb : points) {
                    if (!alive()) {
                        return;
                    }
                    // Each point's TriggerInterval is waited before it runs, the first point
                    // included.
                    sleep(pb.TriggerInterval);
                    // alive is checked again because stop interrupts the sleep; a false from
                    // perform means an image-match point asked to stop, so the run ends through
                    // finish.
                    if (alive() && !perform(project.Points.indexOf(pb), pb)) {
                        finish();
                        return;
                    }
                }
                // Sent only after the first full pass and only for type 0 runs.
                if (loop == 0 && type == 0 && alive()) {
                    send(new Intent("shudaxia.intent.action.loop.first"));
                }
            }
            // Reached when the loop count is used up or alive turned false; finish does nothing if
            // this thread was already replaced.
            finish();
        }, TAG);
        mThread = thread;
        thread.start();
    }

    /**
     * 录制时回放刚录下的单个手势，delay 毫秒后执行（等录制遮罩移除），结束后发送 single
     */
    public void run(final PointBean pb, Context context, final int delay) {
        mContext = context;
        new Thread(() -> {
            sleep(delay);
            // Index -1 and notify false send no progress broadcast; this thread is never mThread,
            // so stop does not interrupt it.
            gesture(-1, pb, pb.GestureType, target(pb), false);
            Intent intent = new Intent("shudaxia.intent.action.engineRecordStoped");
            intent.putExtra("type", "single");
            send(intent);
        }, TAG).start();
    }

    /**
     * 测试识图：截屏匹配一次后打开结果页
     */
    public void runTest(final PointBean pb, final Context context) {
        mContext = context;
        new Thread(() -> {
            // 等待加载框和面板收起
            sleep(300);
            // isDebug true and a new timestamped file for every test, unlike discern, which reuses
            // a single file.
            MatchingData data = match(pb, new File(context.getFilesDir(), System.currentTimeMillis() + ".jpg"), true);
            // null means no service, a failed capture or a matching exception; an empty
            // MatchingData still opens the result page.
            if (data == null) {
                data = new MatchingData();
            }
            // 结果页逐个绘制匹配框，没有结果时给空列表
            if (data.getMmrList() == null) {
                data.setMmrList(new ArrayList<>());
            }
            Intent intent = new Intent(context, ScreenCaptureTestResultShowActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("data", data);
            context.startActivity(intent);
        }, TAG).start();
    }

    public void stop() {
        // Clearing mThread before the interrupt makes alive false in the worker at once, and the
        // interrupt wakes any sleep or gesture wait.
        Thread thread = mThread;
        mThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        // finish checks this flag as well as mThread before calling stopRun.
        MmkvUtils.store("Run", false);
        Intent intent = new Intent("shudaxia.intent.action.engineRecordStoped");
        intent.putExtra("type", "all");
        send(intent);
    }

    private boolean alive() {
        // Threads from the single-gesture and test runs never equal mThread, so loops guarded by
        // alive run only on the replay thread.
        return mThread == Thread.currentThread();
    }

    // 自然结束或识图动作要求停止：由面板的 stopRun 恢复工具栏、停止录屏并调用 stop()
    private void finish() {
        // Captured here because the posted block runs on the main thread, where currentThread is a
        // different thread.
        final Thread thread = Thread.currentThread();
        mHandler.post(() -> {
            if (mThread == thread && MmkvUtils.getValue("Run", false)) {
                mRecording.stopRun();
            }
        });
    }

    /**
     * 执行一个点（含点击次数与间隔），返回 false 表示应停止运行
     */
    private boolean perform(int index, PointBean pb) {
        // Type 6 is an image-match point; every other type is a plain gesture repeated ClickTimes
        // times.
        if (pb.GestureType == 6) {
            return discern(index, pb);
        }
        int[] xy = target(pb);
        // ClickTimes 0 or below still performs once; for example, ClickTimes 3 with ClickInterval
        // 200 gives three gestures 200 ms apart.
        for (int i = 0; i < Math.max(1, pb.ClickTimes) && alive(); i++) {
            if (i > 0) {
                sleep(pb.ClickInterval);
            }
            gesture(index, pb, pb.GestureType, xy, true);
        }
        return true;
    }

    /**
     * 识图：等待时间内反复截屏匹配；命中后移动点并按设置点击/长按/下一步/停止，超时后下一步/重复/停止
     */
    private boolean discern(int index, PointBean pb) {
        File file = new File(mContext.getFilesDir(), "engine_capture.jpg");
        // Deadline for matching; it is reset below when the timeout action is to repeat.
        long end = System.currentTimeMillis() + pb.screenCaptureWaitTime;
        while (alive()) {
            MatchingData data = match(pb, file, false);
            if (data == null) {
                // 未开启截屏权限则跳过识图动作
                progress("skip_click", index, 1);
                return true;
            }
            if (data.isSuccess()) {
                int x = data.getX();
                int y = data.getY();
                // Moves the point to the matched centre before acting on it.
                mRecording.updatePoints(pb, x, y);
                int action = pb.screenCaptureNextAction;
                // Action 4 ends the whole run, 3 only reports a click and moves on, 2 long-presses
                // at the match, and any other value taps there.
                if (action == 4) {
                    return false;
                }
                if (action == 3) {
                    progress("click", index, 1);
                    return true;
                }
                for (int i = 0; i < Math.max(1, pb.ClickTimes) && alive(); i++) {
                    if (i > 0) {
                        sleep(pb.ClickInterval);
                    }
                    // The match point is repeated because gesture reads the second pair only for
                    // types 3 and 4.
                    gesture(index, pb, action == 2 ? 2 : 1, new int[]{x, y, x, y}, true);
                }
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                // On timeout, action 3 stops the run, 2 starts a fresh wait of
                // screenCaptureWaitTime, and any other value reports a skip and continues.
                if (pb.screenCaptureTimeOutAction == 3) {
                    return false;
                }
                if (pb.screenCaptureTimeOutAction != 2) {
                    progress("skip_click", index, 1);
                    return true;
                }
                end = System.currentTimeMillis() + pb.screenCaptureWaitTime;
            }
            // 100 ms between capture attempts; if stop ends the loop, false is returned and finish
            // then finds mThread changed and does nothing.
            sleep(100);
        }
        return false;
    }

    private MatchingData match(PointBean pb, File file, boolean isDebug) {
        AutoClickService service = AutoClickService.getInstance();
        // One null result covers both a missing accessibility service and a failed capture, which
        // discern reports as a skip.
        if (service == null || !service.getScreenCaptureService().capture(file)) {
            return null;
        }
        try {
            // Throwable is caught, so errors from native matching also become null instead of
            // ending the worker thread.
            MatchingData data = new OpencvUtil().startMatching(pb.getScreenCaptureSourceFile(), file.getAbsolutePath(), pb.getScreenCaptureMatching(), isDebug);
            data.setTargetFilePath(file.getAbsolutePath());
            return data;
        } catch (Throwable e) {
            Log.e(TAG, "识图失败:" + e.getMessage());
            return null;
        }
    }

    /**
     * 点的触控位置 {x, y, x1, y1}：标记窗口左上角为 ViewX/ViewY，手势点在 32dp 标记中心；识图点的 X/Y 即匹配中心
     */
    private int[] target(PointBean pb) {
        if (pb.GestureType == 6) {
            return new int[]{pb.X, pb.Y, pb.X, pb.Y};
        }
        // Half of 32dp moves the window's top-left to its centre; if dip2px gives 96 px, r is 48
        // and ViewX 100 taps at x 148.
        int r = DensityUtil.dip2px(mContext, 32) / 2;
        return new int[]{pb.ViewX + r, pb.ViewY + r, pb.ViewX1 + r, pb.ViewY1 + r};
    }

    private void gesture(int index, PointBean pb, int type, int[] xy, boolean notify) {
        // dispatchGesture needs API 24 (N); below that nothing happens, not even a progress
        // broadcast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        GestureDescription.Builder builder = new GestureDescription.Builder();
        long time;
        String kind = "click";
        // Type 2 is a long press, 3 a slide, 4 two simultaneous points, 5 a double tap, and
        // anything else a tap; every duration is clamped by duration().
        if (type == 2) {
            time = duration(pb.LongPressTime);
            builder.addStroke(new GestureDescription.StrokeDescription(point(xy[0], xy[1]), 0, time));
        } else if (type == 3) {
            time = duration(pb.SlideTime);
            builder.addStroke(new GestureDescription.StrokeDescription(slidePath(pb, xy), 0, time));
            kind = "slide";
        } else if (type == 4) {
            time = duration(pb.MultipointGestureType == 2 ? pb.LongPressTime : pb.GestureTime);
            builder.addStroke(new GestureDescription.StrokeDescription(point(xy[0], xy[1]), 0, time));
            builder.addStroke(new GestureDescription.StrokeDescription(point(xy[2], xy[3]), 0, time));
            kind = "MultiPointClick";
        } else if (type == 5) {
            // 双击速度 10/20/40：按下时长，两次点击间隔不少于系统双击最短间隔 40ms
            long press = duration(pb.GestureTime);
            // Example: GestureTime 20 gives press 20, gap 60 and a total of 100 ms; GestureTime 10
            // gives a gap of max(40, 30) = 40 and a total of 60 ms.
            long gap = Math.max(40, pb.GestureTime * 3);
            builder.addStroke(new GestureDescription.StrokeDescription(point(xy[0], xy[1]), 0, press));
            builder.addStroke(new GestureDescription.StrokeDescription(point(xy[0], xy[1]), press + gap, press));
            time = press * 2 + gap;
        } else {
            time = duration(pb.GestureTime);
            builder.addStroke(new GestureDescription.StrokeDescription(point(xy[0], xy[1]), 0, time));
        }
        if (notify) {
            // The broadcast goes out before dispatch and carries the planned duration.
            progress(kind, index, (int) time);
        }
        AutoClickService service = AutoClickService.getInstance();
        if (service == null) {
            return;
        }
        // The latch holds this worker until the system reports the gesture completed or cancelled,
        // so one gesture never overlaps the next.
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            boolean dispatched = service.dispatchGesture(builder.build(), new AccessibilityService.GestureResultCallback() {
                @Override
                public void onCompleted(GestureDescription gestureDescription) {
                    latch.countDown();
                }

                @Override
                public void onCancelled(GestureDescription gestureDescription) {
                    latch.countDown();
                }
            }, null);
            if (dispatched) {
                // Waits at most the gesture time plus 500 ms, so a callback that never arrives
                // cannot stall the replay.
                latch.await(time + 500, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the worker's next sleep returns at once.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            Log.e(TAG, "手势执行失败:" + e.getMessage());
        }
    }

    // 录制的自由滑动按采样点走，其余为起点到终点的直线
    private Path slidePath(PointBean pb, int[] xy) {
        // When recorded samples parse, the path runs from the start through every sample and
        // ignores xy[2] and xy[3]; an empty list or bad JSON falls back to a straight line.
        // Coordinates are clamped to 0 because StrokeDescription rejects negative ones.
        Path path = point(xy[0], xy[1]);
        if (!TextUtils.isEmpty(pb.getPointXYList())) {
            try {
                PointData data = new Gson().fromJson(pb.getPointXYList(), PointData.class);
                if (data != null && data.getList() != null && data.getList().size() > 0) {
                    for (PointData.PointXY p : data.getList()) {
                        path.lineTo(Math.max(0, p.getX()), Math.max(0, p.getY()));
                    }
                    return path;
                }
            } catch (Exception e) {
                Log.e(TAG, "滑动轨迹解析失败:" + e.getMessage());
            }
        }
        path.lineTo(Math.max(0, xy[2]), Math.max(0, xy[3]));
        return path;
    }

    private static Path point(int x, int y) {
        Path path = new Path();
        path.moveTo(Math.max(0, x), Math.max(0, y));
        return path;
    }

    private static long duration(int time) {
        // Clamped to the range 1 to getMaxGestureDuration, since StrokeDescription rejects a
        // duration of 0 or one above the maximum.
        return Math.min(Math.max(1, time), GestureDescription.getMaxGestureDuration());
    }

    private void progress(String type, int index, int gestureTime) {
        Intent intent = new Intent("shudaxia.clicker.action");
        intent.putExtra("type", type);
        intent.putExtra("index", index);
        intent.putExtra("gestureTime", gestureTime);
        send(intent);
    }

    private void send(Intent intent) {
        if (mContext != null) {
            // setPackage limits delivery to this app; with no context set yet, nothing is sent.
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    private static void sleep(long ms) {
        // Zero or negative delays return at once and leave the interrupt flag alone.
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
