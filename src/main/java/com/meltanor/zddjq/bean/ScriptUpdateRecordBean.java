/*
 * Describes one entry in a script's update history: version, change description, update time and
 * app version, each a String with a plain getter and setter.
 */
package com.meltanor.zddjq.bean;

public class ScriptUpdateRecordBean {
    /**
     * Versions are text, so sorting them compares characters: "1.10" comes before "1.9".
     */
    private String scriptVersion;
    private String scriptUpdateDes;
    private String scriptUpdateTime;
    private String appVersion;

    public String getScriptVersion() {
        return scriptVersion;
    }

    public void setScriptVersion(String scriptVersion) {
        this.scriptVersion = scriptVersion;
    }

    public String getScriptUpdateDes() {
        return scriptUpdateDes;
    }

    public void setScriptUpdateDes(String scriptUpdateDes) {
        this.scriptUpdateDes = scriptUpdateDes;
    }

    public String getScriptUpdateTime() {
        return scriptUpdateTime;
    }

    public void setScriptUpdateTime(String scriptUpdateTime) {
        this.scriptUpdateTime = scriptUpdateTime;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
