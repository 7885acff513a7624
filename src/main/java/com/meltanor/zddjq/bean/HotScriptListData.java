package com.meltanor.zddjq.bean;

import java.util.List;

/**
 * The list is both a public field and exposed through getHotScriptList. Either path reaches the
 * same reference.
 */
public class HotScriptListData {
    public List<HotScriptData> scriptList;

    public List<HotScriptData> getHotScriptList() {
        return scriptList;
    }

    public void setScriptList(List<HotScriptData> scriptList) {
        this.scriptList = scriptList;
    }
}
