/*
 * A plain holder that the game fills before PayManager.pay. No setter checks its value. PayManager
 * reads only extension itself and hands the whole object to the order request.
 */
package com.galvafen.sdk.model;

/**
 * What the game pays for. The order request sends every field (MapUtils.obj2map), under its
 * name in lower case; fields left null are not sent.
 */
public class PayParams {
    /**
     * The int and boolean fields can never be null. Unlike Strings, they are sent even when left
     * unset, as 0 or false.
     */
    private boolean fixedPay;
    private int productId;
    private String productName;
    private String productDesc;
    private int ratio;
    private String coinName;
    // 单位分
    private int price;
    /**
     * Nothing checks the range, so 0 or a negative count goes to the server as given.
     */
    private int buyNum;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    /**
     * Sent with the order. It is distinct from the orderNo in the server's reply, which is what
     * PayManager keeps and queries.
     */
    private String orderID;
    // JSON：pm 为 1 时用 url 的网页支付
    private String extension;

    public boolean isFixedPay() {
        return fixedPay;
    }

    public void setFixedPay(boolean fixedPay) {
        this.fixedPay = fixedPay;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public int getPrice() {
        return price;
    }

    /**
     * In fen, per the field's note, so 648 stands for 6.48 yuan.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * PayManager.pay passes this value to RatioCalc.needSwitch before the order is made, and it is
     * also sent with the order.
     */
    public String getExtension() {
        return extension;
    }

    /**
     * Not validated here; only the RatioCalc call in pay reads it as JSON.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }
}
