/*
 * Mutable holder for one login's fields. The caller fills in the channel identifiers, openID,
 * token and timestamp, and PoolLoginChecker sends them to the verification server. After a
 * successful check it overwrites timestamp, serverSign, other, openID, userType and msg with the
 * server's values. Every field starts as an empty string, so a getter returns null only after a
 * setter has stored one.
 */
package com.sybevio.app.sdk.framework;

public class PoolLoginInfo {
    private String result = "";
    private String gameSimpleName = "";

    private String other = "";

    private String sdkSimpleName = "";

    private String userType = "";

    /**
     * Set by the caller before the check and replaced by the server's openId on success.
     */
    private String openID = "";
    private String userName = "";
    /**
     * Sent to the server under the key sign.
     */
    private String token = "";
    private String timestamp = "";
    private String sdkVersionCode = "";
    /**
     * Holds the server's message for both success and failure replies.
     */
    private String msg = "";
    /**
     * Filled only by a successful check.
     */
    private String serverSign = "";
    private String custom = "";

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getGameSimpleName() {
        return gameSimpleName;
    }

    public void setGameSimpleName(String gameSimpleName) {
        this.gameSimpleName = gameSimpleName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenId(String openID) {
        this.openID = openID;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSdkSimpleName() {
        return sdkSimpleName;
    }

    public void setSdkSimpleName(String sdkSimpleName) {
        this.sdkSimpleName = sdkSimpleName;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }

    public void setSdkVersionCode(String sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public String getServerSign() {
        return serverSign;
    }

    public void setServerSign(String serverSign) {
        this.serverSign = serverSign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Spelled getUsername while the setter is setUserName; both use the userName field.
     */
    public String getUsername() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
