/*
 * Describes one script: number, title, description, target app, times, version data, author, phone
 * model, resolution, status and bar heights, video and icon links, and update history. Every field
 * has a plain getter and setter with no checks or defaults, so unset strings and the list stay
 * null and unset numbers stay 0. ScriptData holds lists of these, and each history entry is a
 * ScriptUpdateRecordBean.
 */
package com.meltanor.zddjq.bean;

import java.util.ArrayList;

public class ScriptBean {
    /**
     * Kept as a String, so two numbers compare with equals and sort as text, where "10" comes
     * before "9".
     */
    private String scriptNumber;
    private String scriptTitle;
    private String scriptDescribe;
    private String usingAppName;
    /**
     * Creation and update times are Strings, so no format is enforced and any ordering by them is
     * textual.
     */
    private String scriptCreationTime;
    private String scriptUpdateTime;
    /**
     * scriptVersion is text, while scriptVersionTime, scriptRunTime and scriptModifyTime are ints
     * that read 0 when never set; the setters accept any value, and nothing keeps the version and
     * its time in step.
     */
    private String scriptVersion;
    private int scriptVersionTime;
    private int scriptRunTime;
    private int scriptModifyTime;
    private String appVersion;
    /**
     * userId and userName are separate strings; nothing here keeps them consistent.
     */
    private String userId;
    private String userName;
    private String sourceOfScript;
    /**
     * Phone model, resolution and status are free text, while the two bar heights are ints, so
     * comparing sizes means parsing phoneResolution first.
     */
    private String phoneModel;
    private String phoneResolution;
    private String phoneStatus;
    private int phoneStatusHeight;
    private int phoneNavigationBarHeight;
    /**
     * Both links are stored unvalidated and may be null.
     */
    private String videoUrl;
    private String iconUrl;
    /**
     * The only long field, wide enough for a millisecond timestamp, while the other numeric times
     * here are int.
     */
    private long scriptShareTime;
    private ArrayList<ScriptUpdateRecordBean> scriptUpdateRecordList;

    public String getScriptNumber() {
        return scriptNumber;
    }

    public void setScriptNumber(String scriptNumber) {
        this.scriptNumber = scriptNumber;
    }

    public String getScriptTitle() {
        return scriptTitle;
    }

    public void setScriptTitle(String scriptTitle) {
        this.scriptTitle = scriptTitle;
    }

    public String getScriptDescribe() {
        return scriptDescribe;
    }

    public void setScriptDescribe(String scriptDescribe) {
        this.scriptDescribe = scriptDescribe;
    }

    public String getUsingAppName() {
        return usingAppName;
    }

    public void setUsingAppName(String usingAppName) {
        this.usingAppName = usingAppName;
    }

    public String getScriptCreationTime() {
        return scriptCreationTime;
    }

    public void setScriptCreationTime(String scriptCreationTime) {
        this.scriptCreationTime = scriptCreationTime;
    }

    public String getScriptUpdateTime() {
        return scriptUpdateTime;
    }

    public void setScriptUpdateTime(String scriptUpdateTime) {
        this.scriptUpdateTime = scriptUpdateTime;
    }

    public String getScriptVersion() {
        return scriptVersion;
    }

    public void setScriptVersion(String scriptVersion) {
        this.scriptVersion = scriptVersion;
    }

    public int getScriptVersionTime() {
        return scriptVersionTime;
    }

    public void setScriptVersionTime(int scriptVersionTime) {
        this.scriptVersionTime = scriptVersionTime;
    }

    public int getScriptRunTime() {
        return scriptRunTime;
    }

    public void setScriptRunTime(int scriptRunTime) {
        this.scriptRunTime = scriptRunTime;
    }

    public int getScriptModifyTime() {
        return scriptModifyTime;
    }

    public void setScriptModifyTime(int scriptModifyTime) {
        this.scriptModifyTime = scriptModifyTime;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSourceOfScript() {
        return sourceOfScript;
    }

    public void setSourceOfScript(String sourceOfScript) {
        this.sourceOfScript = sourceOfScript;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getPhoneResolution() {
        return phoneResolution;
    }

    public void setPhoneResolution(String phoneResolution) {
        this.phoneResolution = phoneResolution;
    }

    public String getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(String phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public int getPhoneStatusHeight() {
        return phoneStatusHeight;
    }

    public void setPhoneStatusHeight(int phoneStatusHeight) {
        this.phoneStatusHeight = phoneStatusHeight;
    }

    public int getPhoneNavigationBarHeight() {
        return phoneNavigationBarHeight;
    }

    public void setPhoneNavigationBarHeight(int phoneNavigationBarHeight) {
        this.phoneNavigationBarHeight = phoneNavigationBarHeight;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getScriptShareTime() {
        return scriptShareTime;
    }

    public void setScriptShareTime(long scriptShareTime) {
        this.scriptShareTime = scriptShareTime;
    }

    /**
     * Returns the live list, so callers that add or remove records change this bean.
     */
    public ArrayList<ScriptUpdateRecordBean> getScriptUpdateRecordList() {
        return scriptUpdateRecordList;
    }

    /**
     * Keeps the caller's list itself, so later edits to it show through the getter; ScriptData's
     * setter copies instead.
     */
    public void setScriptUpdateRecordList(ArrayList<ScriptUpdateRecordBean> scriptUpdateRecordList) {
        this.scriptUpdateRecordList = scriptUpdateRecordList;
    }
}
