package com.meltanor.zddjq.bean;

/**
 * Accessor names differ from the fields: title, description and app_name are reached through
 * getScriptTitle, getScriptDescribe and getUsingAppName.
 */
public class HotScriptData {

    private String title;
    private String app_icon;
    private String app_name;
    private String description;
    private String fileName;
    private String share_code;

    public String getScriptTitle() {
        return title;
    }

    public void setScriptTitle(String title) {
        this.title = title;
    }

    public String getScriptDescribe() {
        return description;
    }

    public void setScriptDescribe(String description) {
        this.description = description;
    }

    public String getUsingAppName() {
        return app_name;
    }

    public void setUsingAppName(String app_name) {
        this.app_name = app_name;
    }

    public String getShare_code() {
        return share_code;
    }

    public void setShare_code(String share_code) {
        this.share_code = share_code;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }
}
