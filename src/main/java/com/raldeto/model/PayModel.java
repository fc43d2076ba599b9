package com.raldeto.model;

/**
 * The pay request the game script hands to GKPlatform.pay as JSON.
 */
public class PayModel {
	/**
	 * There are no setters, and every value, amount and timestamp included, is a String. Nothing
	 * here checks a format or range.
	 */
	private String openId; // 平台用户ID
	private String roleid; // 角色ID
	private String roleName; // 角色名称
	private String roleLevel; // 角色等级
	private String serverId; // 区服ID
	private String serverName; // 区服名称
	private String productId; // 商品ID
	private String productName; // 商品名称
	private String productDesc; // 商品描述
	private String amount; // 金额
	private String timestamp; // 时间戳
	private String custom; // 透传参数
	private String exchange; // 兑换比例

	public String getOpenId() {
		return openId;
	}

	public String getRoleid() {
		return roleid;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getAmount() {
		return amount;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getCustom() {
		return custom;
	}

	public String getExchange() {
		return exchange;
	}
}
