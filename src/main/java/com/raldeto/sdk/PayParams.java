/*
 * Holds one pay request as plain strings. It carries the same thirteen items as PayModel, with the
 * role fields named player and the amount named postAmount. Setters store values as given without
 * checks, and every field is null until it is set.
 */
package com.raldeto.sdk;

/**
 * One pay request: who pays, on which server, for which product, and the amount.
 */
public class PayParams {

    private String userId; // 平台用户ID
    private String playerId; // 角色ID
    private String playerName; // 角色名称
    private String playerLevel; // 角色等级
    private String serverId; // 区服ID
    private String serverName; // 区服名称
    private String productId; // 商品ID
    private String productName; // 商品名称
    private String productDesc; // 商品描述
    /**
     * The amount is kept as text; nothing here parses it or checks its range, so its number format
     * is whatever the caller passed.
     */
    private String postAmount; // 金额
    private String timestamp; // 时间戳
    private String custom; // 透传参数
    private String exchange; // 兑换比例

    /**
     * This takes the platform user ID, which PayModel holds as openId.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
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

    public String getPostAmount() {
        return postAmount;
    }

    /**
     * Setting a value overwrites any earlier one; an object reused for a second order keeps every
     * field that is not set again.
     */
    public void setPostAmount(String postAmount) {
        this.postAmount = postAmount;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }
}
