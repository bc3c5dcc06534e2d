/*
 * Mutable bean for the role data the game submits, for example through submitExtraData. It only
 * stores values and checks none of them. Level, money, VIP and power are held as strings, and the
 * two times as longs.
 */
package com.galvafen.sdk.common.bean;

/**
 * 角色数据：dataType 1 进入游戏，2 创建角色，3 角色升级
 */
public class UserExtraData {
    /**
     * Nothing here rejects numbers outside the kinds listed in the class comment, and an unset
     * field reads 0, which matches none of them.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Held as text, so callers pass "1" rather than 1; left unset, it stays null.
     */
    private String roleLevel;
    /**
     * Being a primitive, an unset time reads 0 rather than null.
     */
    private long roleCTime;
    private long roleLevelIMTime;
    private String moneyNum;
    private String vip;
    private String power;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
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

    /**
     * 角色创建时间，秒
     */
    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    /**
     * 角色升级时间，秒
     */
    public long getRoleLevelIMTime() {
        return roleLevelIMTime;
    }

    public void setRoleLevelIMTime(long roleLevelIMTime) {
        this.roleLevelIMTime = roleLevelIMTime;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }
}
