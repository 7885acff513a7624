package com.meltanor.zddjq.bean;

/**
 * One recorded gesture step. pointXYList starts as "" rather than null. Every numeric field
 * defaults to 0 until set.
 */
public class PointBeanInfo {
    private long id;
    private long ProjectId;
    private int Index;
    private int X;
    private int Y;
    private int X1;
    private int Y1;
    private int GestureType;
    private int GestureTime;
    private int LongPressTime;
    private int SlideTime;
    private String pointXYList = "";
    private int ViewX ;
    private int ViewY ;
    private int ViewX1;
    private int ViewY1;
    private int MultipointGestureType;
    private int TriggerInterval ;
    private int ClickInterval ;
    private int ClickTimes ;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getClickInterval() {
        return ClickInterval;
    }

    public void setClickInterval(int clickInterval) {
        ClickInterval = clickInterval;
    }

    public int getClickTimes() {
        return ClickTimes;
    }

    public void setClickTimes(int clickTimes) {
        ClickTimes = clickTimes;
    }

    public int getGestureTime() {
        return GestureTime;
    }

    public void setGestureTime(int gestureTime) {
        GestureTime = gestureTime;
    }

    public int getGestureType() {
        return GestureType;
    }

    public void setGestureType(int gestureType) {
        GestureType = gestureType;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }

    public int getLongPressTime() {
        return LongPressTime;
    }

    public void setLongPressTime(int longPressTime) {
        LongPressTime = longPressTime;
    }

    public int getMultipointGestureType() {
        return MultipointGestureType;
    }

    public void setMultipointGestureType(int multipointGestureType) {
        MultipointGestureType = multipointGestureType;
    }

    public long getProjectId() {
        return ProjectId;
    }

    public void setProjectId(long projectId) {
        ProjectId = projectId;
    }

    public int getSlideTime() {
        return SlideTime;
    }

    public void setSlideTime(int slideTime) {
        SlideTime = slideTime;
    }

    public int getTriggerInterval() {
        return TriggerInterval;
    }

    public void setTriggerInterval(int triggerInterval) {
        TriggerInterval = triggerInterval;
    }

    public int getViewX() {
        return ViewX;
    }

    public void setViewX(int viewX) {
        ViewX = viewX;
    }

    public int getViewX1() {
        return ViewX1;
    }

    public void setViewX1(int viewX1) {
        ViewX1 = viewX1;
    }

    public int getViewY() {
        return ViewY;
    }

    public void setViewY(int viewY) {
        ViewY = viewY;
    }

    public int getViewY1() {
        return ViewY1;
    }

    public void setViewY1(int viewY1) {
        ViewY1 = viewY1;
    }

    public int getX() {
        return X;
    }

    public void setX(int x) {
        X = x;
    }

    public int getX1() {
        return X1;
    }

    public void setX1(int x1) {
        X1 = x1;
    }

    public int getY() {
        return Y;
    }

    public void setY(int y) {
        Y = y;
    }

    public int getY1() {
        return Y1;
    }

    public void setY1(int y1) {
        Y1 = y1;
    }

    public String getPointXYList() {
        return pointXYList;
    }

    public void setPointXYList(String pointXYList) {
        this.pointXYList = pointXYList;
    }
}
