/*
 * Holds one player-role data report as plain mutable fields, with a getter and a setter for each.
 * Nothing is validated or converted, so unset strings stay null and unset numbers stay 0.
 */
package com.raldeto.model;

public class ReportModel {
	/**
	 * Both timestamps are raw longs; this class fixes no unit or epoch for them.
	 */
	private long changeTime; // 调整后另外一个币的时间戳
	private long createRoleTime; // 创建角色时间戳
	/**
	 * Free-form extra text, with no structure imposed here.
	 */
	private String ext;
	private int money; // 另外一个币的数量,魔石，钻石
	private String moneyType; // 金币数量标识
	private String partyName; // 游戏内部的工会名称
	private String roleId; // 角色ID
	/**
	 * Kept as a string while vipLevel is an int, so callers format the level themselves.
	 */
	private String roleLevel; // 玩家等级
	private String roleName; // 角色名称
	private String roleSex; // 角色性别
	private String roleType; // 创建角色类型
	/**
	 * Numeric id stored apart from serverName; the class does not keep the two consistent.
	 */
	private int serverId; // 用户注册的游戏的区服Mid
	private String serverName; // 用户注册的游戏的区服名称
	/**
	 * Any int is accepted; which values mean which kind of report is up to the caller.
	 */
	private int submitType; // 上传数据类型
	private int vipLevel; // vip级别

	public long getChangeTime() {
		return changeTime;
	}

	public long getCreateRoleTime() {
		return createRoleTime;
	}

	public String getExt() {
		return ext;
	}

	public int getMoney() {
		return money;
	}

	public String getMoneyType() {
		return moneyType;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleSex() {
		return roleSex;
	}

	public String getRoleType() {
		return roleType;
	}

	public int getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public int getSubmitType() {
		return submitType;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setChangeTime(long changeTime) {
		this.changeTime = changeTime;
	}

	public void setCreateRoleTime(long createRoleTime) {
		this.createRoleTime = createRoleTime;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	/**
	 * Accepts any int, including negatives.
	 */
	public void setMoney(int money) {
		this.money = money;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleSex(String roleSex) {
		this.roleSex = roleSex;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setSubmitType(int submitType) {
		this.submitType = submitType;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

}
