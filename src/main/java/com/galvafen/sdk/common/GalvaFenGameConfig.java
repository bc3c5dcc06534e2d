/*
 * Plain bean of game settings, read and written only through its accessors; showFloat starts true
 * and the other fields start at Java defaults (null, false, 0).
 */
package com.galvafen.sdk.common;

/**
 * init(activity, config, callback) 的游戏配置
 */
public class GalvaFenGameConfig {
    private String appId;
    private String appKey;
    private boolean debugState;
    private boolean showFloat = true;
    /**
     * Stored exactly as given; no range or value check is made here.
     */
    private int orientation;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDebugState(boolean debugState) {
        this.debugState = debugState;
    }

    /**
     * 是否显示浮标，默认显示
     */
    public boolean isShowFloat() {
        return showFloat;
    }

    public void setShowFloat(boolean showFloat) {
        this.showFloat = showFloat;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
