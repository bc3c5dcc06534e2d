/*
 * Filled by fastjson from a login reply in AccountManager.LoginCallback, which reads sdkUserID,
 * userName, token and userType from it. CoreInnerSDK.setUserInfo then keeps it.
 */
package com.galvafen.sdk.model.bean;

/**
 * The logged-in user as the server answers it (read with fastjson).
 */
public class GalvaFenUserModel {
    /**
     * Sent to the game as uid in the login result.
     */
    private String sdkUserID;
    private String openid;
    private String userExt;
    private boolean whiteIP;
    private int isFcmWhiteList;
    /**
     * Kept in shared preferences by AccountManager and sent back in later requests.
     */
    private String token;
    /**
     * Sent to the game as name in the login result.
     */
    private String userName;
    /**
     * May be null when the reply has no type, in which case AccountManager stores NORMAL.
     */
    private UserType userType;

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUserExt() {
        return userExt;
    }

    public void setUserExt(String userExt) {
        this.userExt = userExt;
    }

    public boolean isWhiteIP() {
        return whiteIP;
    }

    public void setWhiteIP(boolean whiteIP) {
        this.whiteIP = whiteIP;
    }

    public int getIsFcmWhiteList() {
        return isFcmWhiteList;
    }

    public void setIsFcmWhiteList(int isFcmWhiteList) {
        this.isFcmWhiteList = isFcmWhiteList;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }
}
