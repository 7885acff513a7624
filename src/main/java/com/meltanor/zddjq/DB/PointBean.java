package com.meltanor.zddjq.DB;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class PointBean {
    @Id(autoincrement = true)
    public Long id;
    public Long ProjectId;


    @NotNull
    public int Index = -1;//点序，-1表示未有序号

    @NotNull
    public int ViewX = 0;//真实点相对于默认View的坐标
    @NotNull
    @JSONField(name = "ViewY")
    public int ViewY = 0;

    @JSONField(name = "ViewX1")
    public int ViewX1 = 0;//真实点相对于默认View的坐标(滑动点)
    @JSONField(name = "ViewY1")
    public int ViewY1 = 0;//(滑动点)

    @JSONField(name = "X")
    public int X = 0;//真实点的坐标
    @JSONField(name = "Y")
    public int Y = 0;//真实点的坐标

    @JSONField(name = "X1")
    public int X1 = 0;//真实点的坐标(滑动点)
    @JSONField(name = "Y1")
    public int Y1 = 0;//真实点的坐标(滑动点)

    @JSONField(name = "ClickTimes")
    public int ClickTimes = 1;//点击次数
    @JSONField(name = "ClickInterval")
    public int ClickInterval = 10;//点击间隔时间


    @JSONField(name = "GestureTime")
    public int GestureTime = 1;//执行次数
    @JSONField(name = "TriggerInterval")
    public int TriggerInterval = 200;//触发间隔
    @JSONField(name = "LongPressTime")
    public int LongPressTime = 1000;//长按时间
    @JSONField(name = "SlideTime")
    public int SlideTime = 300;//滑动时间
    @JSONField(name = "GestureType")
    public int GestureType = 1;//执行手势类型
    @JSONField(name = "MultipointGestureType")
    public int MultipointGestureType = 1;//执行多点手势类型

    @Transient
    public View FloatView = null;//点击浮窗
    @Transient
    public View FloatView1 = null;//结束点滑动浮窗

    @Transient
    public View CustomBgView = null;//自定义view

    @JSONField(name = "pointXYList")
    public String pointXYList = "";//滑动点记录XY

    @JSONField(name = "ScreenCaptureNextAction")
    public int screenCaptureNextAction = 1;//下一步动作

    @JSONField(name = "ScreenCaptureTimeOutAction")
    public int screenCaptureTimeOutAction = 1;//超时动作

    @JSONField(name = "ScreenCaptureSourceFile")
    public String screenCaptureSourceFile = "";//对比原图

    @JSONField(name = "ScreenCaptureWaitTime")
    public int screenCaptureWaitTime = 500;//等待时间

    @JSONField(name = "screenCaptureMatching")
    public int screenCaptureMatching = 70;//匹配度

    public int getViewX1() {
        return ViewX1;
    }

    public void setViewX1(int viewX1) {
        ViewX1 = viewX1;
    }

    public int getViewY1() {
        return ViewY1;
    }

    public void setViewY1(int viewY1) {
        ViewY1 = viewY1;
    }

    public int getSlideTime() {
        return SlideTime;
    }

    public void setSlideTime(int slideTime) {
        SlideTime = slideTime;
    }

    public int getMultipointGestureType() {
        return MultipointGestureType;
    }

    public void setMultipointGestureType(int multipointGestureType) {
        MultipointGestureType = multipointGestureType;
    }

    @Generated(hash = 610488448)
    public PointBean(Long id, Long ProjectId, int Index, int ViewX, int ViewY,
            int X, int Y, int ClickTimes, int ClickInterval, int GestureTime,
            int TriggerInterval, int LongPressTime, int GestureType, int ViewX1,
            int ViewY1, int X1, int Y1, int SlideTime, int MultipointGestureType,
            String pointXYList, int screenCaptureNextAction,
            int screenCaptureTimeOutAction, String screenCaptureSourceFile,
            int screenCaptureWaitTime, int screenCaptureMatching) {
        this.FloatView = null;
        this.FloatView1 = null;
        this.CustomBgView = null;
        this.id = id;
        this.ProjectId = ProjectId;
        this.Index = Index;
        this.ViewX = ViewX;
        this.ViewY = ViewY;
        this.X = X;
        this.Y = Y;
        this.ClickTimes = ClickTimes;
        this.ClickInterval = ClickInterval;
        this.GestureTime = GestureTime;
        this.TriggerInterval = TriggerInterval;
        this.LongPressTime = LongPressTime;
        this.GestureType = GestureType;
        this.ViewX1 = ViewX1;
        this.ViewY1 = ViewY1;
        this.X1 = X1;
        this.Y1 = Y1;
        this.SlideTime = SlideTime;
        this.MultipointGestureType = MultipointGestureType;
        this.pointXYList = pointXYList;
        this.screenCaptureNextAction = screenCaptureNextAction;
        this.screenCaptureTimeOutAction = screenCaptureTimeOutAction;
        this.screenCaptureSourceFile = screenCaptureSourceFile;
        this.screenCaptureWaitTime = screenCaptureWaitTime;
        this.screenCaptureMatching = screenCaptureMatching;
    }

    public String getPointXYList() {
        if (TextUtils.isEmpty(pointXYList)) {
            return "";
        }
        return pointXYList;
    }

    public void setPointXYList(String pointXYList) {
        this.pointXYList = pointXYList;
    }

    public PointBean() {
    }

    public void ReleaseView() {
        FloatView = null;
        FloatView1 = null;
        CustomBgView = null;
    }

    public boolean IsBindView() {
        return FloatView != null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProjectId() {
        return this.ProjectId;
    }

    public void setProjectId(Long ProjectId) {
        this.ProjectId = ProjectId;
    }

    public int getIndex() {
        return this.Index;
    }

    public void setIndex(int Index) {
        this.Index = Index;
    }

    public int getViewX() {
        return this.ViewX;
    }

    public void setViewX(int ViewX) {
        this.ViewX = ViewX;
    }

    public int getViewY() {
        return this.ViewY;
    }

    public void setViewY(int ViewY) {
        this.ViewY = ViewY;
    }

    public int getX() {
        return this.X;
    }

    public void setX(int X) {
        this.X = X;
    }

    public int getY() {
        return this.Y;
    }

    public void setY(int Y) {
        this.Y = Y;
    }

    public int getX1() {
        return this.X1;
    }

    public void setX1(int X1) {
        this.X1 = X1;
    }

    public int getY1() {
        return this.Y1;
    }

    public void setY1(int Y1) {
        this.Y1 = Y1;
    }

    public int getClickTimes() {
        return this.ClickTimes;
    }

    public void setClickTimes(int ClickTimes) {
        this.ClickTimes = ClickTimes;
    }

    public float getClickInterval() {
        return this.ClickInterval;
    }

    public void setClickInterval(int ClickInterval) {
        this.ClickInterval = ClickInterval;
    }

    public int getGestureTime() {
        return this.GestureTime;
    }

    public void setGestureTime(int GestureTime) {
        this.GestureTime = GestureTime;
    }

    public int getTriggerInterval() {
        return this.TriggerInterval;
    }

    public void setTriggerInterval(int TriggerInterval) {
        this.TriggerInterval = TriggerInterval;
    }

    public int getLongPressTime() {
        return this.LongPressTime;
    }

    public void setLongPressTime(int LongPressTime) {
        this.LongPressTime = LongPressTime;
    }

    public int getGestureType() {
        return this.GestureType;
    }

    public void setGestureType(int GestureType) {
        this.GestureType = GestureType;
    }

    public int getScreenCaptureNextAction() {
        return screenCaptureNextAction;
    }

    public void setScreenCaptureNextAction(int screenCaptureNextAction) {
        this.screenCaptureNextAction = screenCaptureNextAction;
    }

    public int getScreenCaptureTimeOutAction() {
        return screenCaptureTimeOutAction;
    }

    public void setScreenCaptureTimeOutAction(int screenCaptureTimeOutAction) {
        this.screenCaptureTimeOutAction = screenCaptureTimeOutAction;
    }

    public String getScreenCaptureSourceFile() {
        if (TextUtils.isEmpty(screenCaptureSourceFile)) {
            return "";
        }
        return screenCaptureSourceFile;
    }

    public void setScreenCaptureSourceFile(String screenCaptureSourceFile) {
        this.screenCaptureSourceFile = screenCaptureSourceFile;
    }

    public int getScreenCaptureWaitTime() {
        return screenCaptureWaitTime;
    }

    public void setScreenCaptureWaitTime(int screenCaptureWaitTime) {
        this.screenCaptureWaitTime = screenCaptureWaitTime;
    }

    public int getScreenCaptureMatching() {
        return screenCaptureMatching;
    }

    public void setScreenCaptureMatching(int screenCaptureMatching) {
        this.screenCaptureMatching = screenCaptureMatching;
    }
}
