package com.raldeto.sdk;

/**
 * Channel parameters handed to the plugin's initSDK. This channel reads none of them
 * (DradaVikSDK.parseSDKParams is empty), so it carries nothing.
 */
public class SDKParams {
}
