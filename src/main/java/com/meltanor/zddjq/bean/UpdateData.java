/*
 * Groups an upgrade configuration, a group key string and a list of ActivityData entries; every
 * field is read-only here.
 */
package com.meltanor.zddjq.bean;

import java.util.List;

public class UpdateData {
    private Upgrade_confBean upgrade_conf;
    private String qq_group_key;
    private List<ActivityData> activityGoods;

    public Upgrade_confBean getUpgrade_conf() {
        return upgrade_conf;
    }

    public String getQq_group_key() {
        return qq_group_key;
    }

    public List<ActivityData> getActivityGoods() {
        return activityGoods;
    }

    /**
     * version_code is an int, so it compares numerically, unlike ScriptBean's String versions;
     * upgrade_pattern's values are not defined in this class.
     */
    public static class Upgrade_confBean {
        private int version_code;
        private String download_url;
        private String description;
        private int upgrade_pattern;

        public int getVersion_code() {
            return version_code;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getDescription() {
            return description;
        }

        public int getUpgrade_pattern() {
            return upgrade_pattern;
        }
    }
}
