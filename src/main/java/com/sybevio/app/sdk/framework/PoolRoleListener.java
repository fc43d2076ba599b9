/*
 * Single callback confirming role data was submitted, with a message.
 */
package com.sybevio.app.sdk.framework;

/**
 * 角色数据提交回调
 */
public interface PoolRoleListener {
    void onRoleDataSuccess(String msg);
}
