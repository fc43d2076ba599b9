package com.raldeto.sdk;

/**
 * User side of a channel plugin. Every method does nothing by default; a plugin overrides the
 * ones its channel offers.
 */
public abstract class U8UserAdapter {

    /**
     * Returns false for every method name unless a plugin overrides it.
     */
    public boolean isSupportMethod(String method) {
        return false;
    }

    public void login() {
    }

    public void logout() {
    }

    public void switchLogin() {
    }

    public void showAccountCenter() {
    }

    public void exit() {
    }

    public void submitExtraData(UserExtraData data) {
    }

    public void setupWithParams(String params) {
    }

    public String getGameSubKey() {
        // null unless a plugin overrides this.
        return null;
    }
}
