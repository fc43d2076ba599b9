/*
 * Mutable record of one role event for the pool SDK; every value is text except the two long
 * times. String fields start as empty strings rather than null, so a getter returns an empty
 * string for anything not set, unless a setter was given null.
 */
package com.sybevio.app.sdk.framework;

/**
 * 角色信息：callType 为 "1" 进入游戏、"2" 创建角色、"3" 角色升级
 */
public class PoolRoleInfo {
    /**
     * The setter does not check the value, so text other than the listed codes is stored as is.
     */
    private String callType = "";
    private String roleID = "";
    private String roleName = "";
    private String roleLevel = "";
    private String roleSex = "";
    private String roleType = "";
    /**
     * The server id is text here, whereas UserExtraData keeps it as an int.
     */
    private String serverID = "";
    private String serverName = "";
    /**
     * Both times default to 0 when never set.
     */
    private long roleCTime;
    private long roleChangeTime;
    private String custom = "";
    private String partyName = "";
    /**
     * VIP level and diamond count are text here, whereas UserExtraData holds them as int, so
     * copying between them needs a conversion such as String.valueOf.
     */
    private String vipLevel = "";
    private String diamond = "";
    private String moneyType = "";

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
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

    public String getRoleSex() {
        return roleSex;
    }

    public void setRoleSex(String roleSex) {
        this.roleSex = roleSex;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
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

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleChangeTime(long roleChangeTime) {
        this.roleChangeTime = roleChangeTime;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }
}
