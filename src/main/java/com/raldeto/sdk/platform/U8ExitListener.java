package com.raldeto.sdk.platform;

/**
 * Told when the channel leaves the exit to the game.
 */
public interface U8ExitListener {

    /**
     * exitSDK calls this on the caller's thread when the plugin offers no exit of its own.
     */
    void onGameExit();
}
