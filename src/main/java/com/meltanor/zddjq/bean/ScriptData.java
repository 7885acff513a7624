/*
 * Wraps a list of ScriptBean entries.
 */
package com.meltanor.zddjq.bean;

import java.util.ArrayList;
import java.util.List;

public class ScriptData {
    private ArrayList<ScriptBean> scriptList;

    public ArrayList<ScriptBean> getScriptList() {
        return scriptList;
    }

    /**
     * Copies into a new ArrayList, so any List type fits and the caller's list is not shared; null
     * stays null.
     */
    public void setScriptList(List<ScriptBean> scriptList) {
        this.scriptList = scriptList == null ? null : new ArrayList<>(scriptList);
    }
}
