/*
 * Finds a small template image inside a larger image with OpenCV normalized correlation template
 * matching, and reports whether the best score clears a percentage threshold. startMatching reads
 * both images from files and hands them to matching, which computes the best window, converts its
 * centre back to screen coordinates and fills a MatchingData. Here "source" is the small image
 * searched for, and "target" is the image searched in. canvasTxt and getMaxLoc are private helpers
 * for drawing a label onto a bitmap and for rematching after painting out an earlier hit.
 */
package com.meltanor.zddjq.opencv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.meltanor.zddjq.bean.MatchingData;
import com.meltanor.zddjq.service.AutoClickService;
import com.meltanor.zddjq.utils.BitmapUtil;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class OpencvUtil {

    private static final String TAG = "OpencvUtil";

    /**
     * threshold is a percentage, for example 80 requires a score above 0.8. A file that cannot be
     * read gives an empty Mat, which leads to a default MatchingData.
     */
    public MatchingData startMatching(String sourceFileName,String targetFileName,  float threshold, boolean isDebug) {
        Mat sourceMat;
        Mat targetMat;
        try {
            sourceMat = Imgcodecs.imread(sourceFileName);
            targetMat = Imgcodecs.imread(targetFileName);
            LogUtil.e("sourceFileName："+sourceFileName+"==>targetFileName:"+targetFileName);
        } catch (Exception e) {
            e.printStackTrace();
            return new MatchingData();
        }
        if (sourceMat.empty() || targetMat.empty()) {
            Log.e(TAG, "无效资源");
            sourceMat.release();
            targetMat.release();
            return new MatchingData();
        }
        // The loaded images are released here, after matching, rather than left to finalization.
        MatchingData matchingData = matching(sourceMat, targetMat, threshold, isDebug, targetFileName);
        sourceMat.release();
        targetMat.release();
        return matchingData;
    }

    /**
     * Fills MatchingData with success, screen centre, elapsed time, best score and a single Mmr
     * entry holding that score and the top-left corner.
     */
    public MatchingData matching(Mat sourceMat, Mat targetMat, float threshold, boolean isDebug, String targetFileName) {
        long startMill = System.currentTimeMillis();
        LogUtil.e("SC:识图开始，startMill：" + startMill);
        MatchingData matchingData = new MatchingData();
        matchingData.setDebug(isDebug);
        List<MatchingData.Mmr> mmrList = new ArrayList<>();

        // matchTemplate runs on a clone, which is released right after, so targetMat itself is
        // only read.
        Mat copyTarget = targetMat.clone();

        int imgWidth = sourceMat.width();
        int imgHeight = sourceMat.height();
        // The result holds one score per template position. A 1080x2400 target and a 100x50 source
        // give 981 columns by 2351 rows.
        int tempH = targetMat.rows() - sourceMat.rows() + 1;
        int tempW = targetMat.cols() - sourceMat.cols() + 1;
        Mat result = new Mat(tempH, tempW, CvType.CV_32FC1);
        Imgproc.matchTemplate(copyTarget, sourceMat, result, Imgproc.TM_CCOEFF_NORMED);
        // For TM_CCOEFF_NORMED, maxVal is the best score in [-1, 1] and maxLoc is the top-left
        // corner of that window.
        Core.MinMaxLocResult minMaxLocResult = Core.minMaxLoc(result);
        copyTarget.release();
        result.release();
        // Strictly greater than, so a score exactly equal to the threshold counts as a failure.
        if (minMaxLocResult.maxVal > (threshold / 100)) {
            AutoClickService.getInstance().reportSensorsData("screenCapture_img_df_success");
            // 匹配区域中心点，按截图缩放比例换算回屏幕坐标
            double centerX = minMaxLocResult.maxLoc.x + imgWidth / 2;
            double centerY = minMaxLocResult.maxLoc.y + imgHeight / 2;
            matchingData.setX((int) (centerX/BitmapUtil.getRatio()));
            matchingData.setY((int) (centerY/BitmapUtil.getRatio()));
            Log.e(TAG, "SC:匹配成功，相似度：" + minMaxLocResult.maxVal + "识图时间：" + (System.currentTimeMillis() - startMill) + "毫秒=====>当前图片为："+targetFileName);

            matchingData.setSuccess(true);
        } else {

            // On failure x and y keep MatchingData's defaults, but the score and timing below are
            // still recorded.
            AutoClickService.getInstance().reportSensorsData("screenCapture_img_df_fail");
            Log.e(TAG, "SC:匹配失败，未识别到图片，相似度：" + minMaxLocResult.maxVal + "识图时间：" + (System.currentTimeMillis() - startMill) + "毫秒=====>当前图片为："+targetFileName);

            matchingData.setSuccess(false);
        }
        matchingData.setTime(System.currentTimeMillis() - startMill);
        matchingData.setMatching(minMaxLocResult.maxVal);
        mmrList.add(new MatchingData.Mmr(minMaxLocResult.maxVal, minMaxLocResult.maxLoc.x, minMaxLocResult.maxLoc.y));
        matchingData.setSourceWidth(imgWidth);
        matchingData.setSourceHeight(imgHeight);
        matchingData.setMmrList(mmrList);
        return matchingData;
    }

    /**
     * Draws str in red onto source itself, starting at location and wrapping at 100 dp. The bitmap
     * must be mutable for Canvas to draw on it, and the same object is returned.
     */
    private Bitmap canvasTxt(Bitmap source, Point location, String str) {
        Canvas canvas = new Canvas(source);// 初始化画布绘制的图像到icon上
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);// 去锯齿
        paint.setTextSize(10);
        paint.setColor(Color.parseColor("#EB4243"));
        StaticLayout layout = new StaticLayout(str, paint, DensityUtil.dp2px(100), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        canvas.translate((float) location.x, (float) location.y);//从指定位置开始画
        layout.draw(canvas);
        canvas.save();
        canvas.restore();
        return source;
    }

    /**
     * Mutates source by painting the imgWidth by imgHeight rectangle at location white, so an
     * earlier hit there cannot score again, then matches templateMat once more.
     */
    private Core.MinMaxLocResult getMaxLoc(Mat source, Mat templateMat, int imgWidth, int imgHeight, Point location) {
        int startY = (int) location.y;
        int startX = (int) location.x;
        int endY = (int) location.y + imgHeight;
        int endX = (int) location.x + imgWidth;
        //循环矩形行
        int channels = source.channels();
        for (int i = startX; i < endX; i++) {
            for (int j = startY; j < endY; j++) {
                //将该区域像素涂白
                double[] bgr = source.get(j, i);
                // Every channel is set to 255, so a BGR pixel becomes (255, 255, 255).
                for (int k = 0; k < channels; k++) {
                    bgr[k] = 255;
                }
                source.put(j, i, bgr);
            }
        }
        int tempH = source.rows() - templateMat.rows() + 1;
        int tempW = source.cols() - templateMat.cols() + 1;
        Size size = new Size(tempH, tempW);
        Mat result = new Mat(size, CvType.CV_32FC1);
        Imgproc.matchTemplate(source, templateMat, result, Imgproc.TM_CCOEFF_NORMED);
        return Core.minMaxLoc(result);
    }

}
