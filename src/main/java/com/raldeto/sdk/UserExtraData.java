/*
 * Mutable holder for one role-data report. The game fills the fields it knows through setters and
 * passes the object on, and dataType tells the receiver which event the values describe. Nothing
 * is validated or converted here, so each field holds exactly what was last set. toString gives a
 * one-line dump for logs.
 */
package com.raldeto.sdk;

/**
 * Role data the game submits to the channel; dataType marks which event it reports.
 */
public class UserExtraData {

    /**
     * No range is checked here. Until it is set it is 0, as are the other int and long fields,
     * while each String field starts as null.
     */
    private int dataType; // 上传数据类型
    /**
     * The role id is text, while serverID below is an int, so the two ids are not interchangeable
     * when copied into other records.
     */
    private String roleID; // 角色ID
    private String roleName; // 角色名称
    /**
     * The level is kept as text, so nothing here stops an empty or non-numeric value.
     */
    private String roleLevel; // 角色等级
    private String roleSex; // 角色性别
    private String roleType; // 创建角色类型
    private int serverID; // 区服ID
    private String serverName; // 区服名称
    /**
     * Both timestamps stay 0 when never set, and a reader cannot tell that apart from a
     * deliberately zero time.
     */
    private long registTime; // 创建角色时间戳
    private long changeTime; // 另外一个币调整时间戳
    private String custom; // 透传参数
    private String partyName; // 工会名称
    private int vipLevel; // vip级别
    /**
     * Held as an int, so amounts above 2147483647 cannot be stored.
     */
    private int diamond; // 另外一个币的数量
    private String moneyType; // 金币数量标识

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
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

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getRegistTime() {
        return registTime;
    }

    public void setRegistTime(long registTime) {
        this.registTime = registTime;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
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

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not. An unset String prints
        // as 'null', for example roleName='null', and an unset int prints as 0.
        return "UserExtraData{"
                + "dataType=" + dataType
                + ", roleID='" + roleID + "'"
                + ", roleName='" + roleName + "'"
                + ", roleLevel='" + roleLevel + "'"
                + ", roleSex='" + roleSex + "'"
                + ", roleType='" + roleType + "'"
                + ", serverID=" + serverID
                + ", serverName='" + serverName + "'"
                + ", registTime=" + registTime
                + ", changeTime=" + changeTime
                + ", custom='" + custom + "'"
                + ", partyName='" + partyName + "'"
                + ", vipLevel=" + vipLevel
                + ", diamond=" + diamond
                + ", moneyType='" + moneyType + "'"
                + "}";
    }
}
