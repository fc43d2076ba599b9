/*
 * Holds the purchase details a game supplies for one order, filled either through setters or from
 * a JSON string via a Bundle. PoolPayCreateOrder reads them through the getters when building its
 * request. Some getters compute rather than return. getTimestamp stamps the current time into the
 * timestamp field, and getTSign hashes that field, so their call order decides what the signature
 * covers. getOrderID formats its result from the server, the role and the current time.
 */
package com.sybevio.app.sdk.framework;

import android.os.Bundle;

public class PoolPayInfo {
    /**
     * Keeps this default only when the object is built with the no-argument constructor.
     */
    private String amount = "1";
    private String productID = "";
    private String productName = "";
    private String productDesc = "";
    private String roleID = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverID = "";
    private String serverName = "";
    private String exchange = "";
    private String custom = "";
    private String otherInfo = "";
    private String timestamp = "";
    
    public PoolPayInfo(){
    	
    }

    /**
     * Reads lowercase keys such as productid. Any key absent from the Bundle sets its field,
     * amount included, to null in place of the default. otherInfo and timestamp are not read here.
     */
    public PoolPayInfo(String jsonStr) {
        Bundle bundle = PoolUtils.parseJsonString2Bundle(jsonStr);
        amount = bundle.getString("amount");
        productID = bundle.getString("productid");
        productName = bundle.getString("productname");
        productDesc = bundle.getString("productdesc");
        roleID = bundle.getString("roleid");
        roleName = bundle.getString("rolename");
        roleLevel = bundle.getString("rolelevel");
        serverID = bundle.getString("serverid");
        serverName = bundle.getString("servername");
        exchange = bundle.getString("exchange");
        custom = bundle.getString("custom");
    }

    public String getAmount() {
        return amount;
    }

    public String getCustom() {
        return custom;
    }

    public String getExchange() {
        return exchange;
    }

    /**
     * Returns a new value on each call because it includes System.currentTimeMillis.
     */
    public String getOrderID() {
        String orderID = String.format("", serverID, roleID, System.currentTimeMillis());
        return orderID;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Hashes the timestamp from the latest getTimestamp call, so getTimestamp must be called first
     * for the signature to match the sent timestamp.
     */
    public String getTSign() {
        String key = "";
        return PoolUtils.getMD5Hex(String.format("", timestamp, key));
    }

    /**
     * Not a plain getter: every call overwrites the field with the current time, so two calls can
     * return different values and change what getTSign signs.
     */
    public String getTimestamp() {
        timestamp = String.format("", System.currentTimeMillis());
        return timestamp;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Multi-line dump of the game-supplied fields for logging; otherInfo and timestamp are left
     * out.
     */
    public String verboseInfo() {
        return "amount = " + amount + "\n" +
                "productID = " + productID + "\n" +
                "productName = " + productName + "\n" +
                "productDesc = " + productDesc + "\n" +
                "roleID = " + roleID + "\n" +
                "roleName = " + roleName + "\n" +
                "roleLevel = " + roleLevel + "\n" +
                "serverID = " + serverID + "\n" +
                "serverName = " + serverName + "\n" +
                "exchange = " + exchange + "\n" +
                "custom = " + custom;
    }
}
