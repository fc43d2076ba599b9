package com.raldeto.sdk.verify;

/**
 * Login result of the channel, sent to the game as JSON (Gson), so the field names are the keys
 * the game reads.
 */
public class UToken {
    private boolean suc;                 // 登录成功
    private boolean canSwitchAccount;    // 渠道允许切换账号（tanwan 渠道为 false）
    private boolean guest;               // 游客登录
    private String userType;
    private String openId;
    private String timestamp;
    private String serverSign;
    private String subKey;               // 游戏打包渠道id
    private String extraData;            // 设备id，由游戏端填入
    private boolean switchAccount;       // 本次登录为切换账号
    private boolean hasLogout;           // 渠道支持注销

    /**
     * The arguments follow field order. With several adjacent booleans and Strings, a swapped pair
     * still compiles.
     */
    public UToken(boolean suc, boolean canSwitchAccount, boolean guest, String userType,
                  String openId, String timestamp, String serverSign, String subKey,
                  String extraData, boolean switchAccount, boolean hasLogout) {
        this.suc = suc;
        this.canSwitchAccount = canSwitchAccount;
        this.guest = guest;
        this.userType = userType;
        this.openId = openId;
        this.timestamp = timestamp;
        this.serverSign = serverSign;
        this.subKey = subKey;
        this.extraData = extraData;
        this.switchAccount = switchAccount;
        this.hasLogout = hasLogout;
    }

    public boolean isSwitchAccount() {
        return switchAccount;
    }

    /**
     * extraData is the only field that can change after construction. All others are fixed by the
     * constructor.
     */
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
