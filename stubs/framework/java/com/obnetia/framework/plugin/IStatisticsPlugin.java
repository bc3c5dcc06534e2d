// Stand-in for the channel framework's IStatisticsPlugin: the hooks a statistics plugin overrides.
package com.obnetia.framework.plugin;

import android.content.Context;

import org.json.JSONObject;

public abstract class IStatisticsPlugin {
    public abstract void initMedia(Context context);

    public abstract void initStatistics(Context context);

    public abstract void eventOnPause(Context context);

    public abstract void eventOnResume(Context context);

    public abstract void enterGameEvent();

    public abstract void createRoleEvent();

    public abstract void roleUpEvent();

    public abstract void exitGameEvent();

    public abstract void payEvent(JSONObject obj, boolean isThirdUp);

    public abstract void registerEvent(String userId, boolean isThirdUp);
}
