package com.sybevio.app.sdk.framework;

/**
 * 渠道参数；此渠道的 getChannelParams 不读取任何参数，PoolProxy 只持有它
 */
public class PoolChannelParams {
}
