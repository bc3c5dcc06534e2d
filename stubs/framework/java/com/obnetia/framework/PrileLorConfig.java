// Stand-in for the channel framework's PrileLorConfig: the framework's global config and login state.
package com.obnetia.framework;

import com.obnetia.framework.bean.RoleInfo;

public class PrileLorConfig {
    public static String JYSL_GAMEID = "";
    public static String JYSL_PARTNERID = "";
    public static String JYSL_CHANNEL_ID = "";
    public static String JYSL_PLUG_APPID_Baidu = "";
    public static String JYSL_PLUG_APPEKY_Baidu = "";
    /** Quick-hand purchase reporting: "1" every purchase at or above the threshold, "2" the first only. */
    public static String JYSL_UP_QUICKHAND = "";
    public static int JYSL_UP_MONEY_QUICKHAND = 0;
    public static String Ad_Id = "";

    public static String sUid = "";
    public static String sAccount = "";
    public static String sNewUid = "";
    public static String sToken = "";
    public static String sUserName = "";
    public static String sRoleLevel = "";

    public static RoleInfo onEnterRoleInfo;
    public static RoleInfo onCreateRoleInfo;
    public static RoleInfo onLevelUpRoleInfo;

    private static PrileLorConfig instance;
    private boolean isLogin;
    private boolean isInit;

    public static PrileLorConfig getInstance() {
        if (instance == null) {
            instance = new PrileLorConfig();
        }
        return instance;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }
}
