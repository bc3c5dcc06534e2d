/*
 * A plain bean that fastjson fills from the settings JSON, with each switch held as an int and the
 * statistics switch and the upgrade offer in nested beans. A key missing from the JSON keeps its
 * field's initial value, so those initial values decide the behaviour for a partial reply.
 */
package com.galvafen.sdk.model.bean;

/**
 * The remote settings (fastjson). Until they load, the guest and real-name checks are off and the
 * statistics link is closed, so nothing waits on the server.
 */
public class VariableSetting {
    private int checkGuest = 0;
    private int checkRealName = 0;
    /**
     * Starts as a Support rather than null, so a reply without a support object still reads
     * enableLinkStats as 0.
     */
    private Support support = new Support();
    private Upgrade upgrade;

    public int getCheckGuest() {
        return checkGuest;
    }

    public void setCheckGuest(int checkGuest) {
        this.checkGuest = checkGuest;
    }

    public int getCheckRealName() {
        return checkRealName;
    }

    public void setCheckRealName(int checkRealName) {
        this.checkRealName = checkRealName;
    }

    public Support getSupport() {
        return support;
    }

    public void setSupport(Support support) {
        this.support = support;
    }

    /**
     * The offered upgrade, or null.
     */
    public Upgrade getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(Upgrade upgrade) {
        this.upgrade = upgrade;
    }

    public static class Support {
        private int enableLinkStats = 0;

        public int getEnableLinkStats() {
            return enableLinkStats;
        }

        public void setEnableLinkStats(int enableLinkStats) {
            this.enableLinkStats = enableLinkStats;
        }
    }

    public static class Upgrade {
        /**
         * An offer that omits versionCode keeps -1 and one that omits desc keeps the empty string,
         * while download and isForce fall back to null and 0.
         */
        private int versionCode = -1;
        private String download;
        private int isForce;
        private String desc = "";

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getDownload() {
            return download;
        }

        public void setDownload(String download) {
            this.download = download;
        }

        public int getIsForce() {
            return isForce;
        }

        public void setIsForce(int isForce) {
            this.isForce = isForce;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
