/*
 * Makes the bridge calls the game script makes, in the order it makes them, and reads the scripts
 * sent back in ConchJNI.SCRIPTS. The calls cover the init data and config handshake, the splash
 * colours and progress, hiding the splash, then login and pay. Every check reads views of the one
 * dialog held in MainActivity.mSplashDialog, and several checks first run the main looper so that
 * posted work has landed.
 */
package com.raldeto.ixx;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldeto.util.CommonUtil;

import java.util.List;

import layaair.game.browser.ConchJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The calls the game script makes into Java and the scripts it gets back. */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    @Test
    public void scriptDrivesSplashAndReachesPlatform() throws Exception {
        GameHost.launch();
        SplashDialog splash = MainActivity.mSplashDialog;
        List<String> scripts = ConchJNI.SCRIPTS;

        // initData fills CommonUtil's init data and hands the same text back to the script, so the
        // expected call is built from getInitDatas, not from a fixed literal.
        JSBridge.callPlatform("initData", null);
        assertTrue(CommonUtil.getInitDatas().contains("forcePack"));
        assertTrue(scripts.contains("JSBridge.initData(" + CommonUtil.getInitDatas() + ")"));
        // configIsInit answers with three separate ResDataBridge calls: the version data, the
        // channel and the OS.
        JSBridge.configIsInit();
        assertTrue(scripts.contains("ResDataBridge.setResData('" + CommonUtil.getVersionDatas() + "')"));
        assertTrue(scripts.contains("ResDataBridge.channel('game_1001')"));
        assertTrue(scripts.contains("ResDataBridge.os('android')"));

        ProgressBar bar = (ProgressBar) splash.findViewById(splash.getIdent("progress_bar", "id"));
        // The colour and progress calls below are made only once the bar is visible.
        assertTrue(GameHost.runUntil(bar::isShown, 20000)); // the logo phase is over
        JSBridge.showTextInfo(true);
        JSBridge.setFontColor("#ff0000");
        JSBridge.bgColor("#102030");
        // The bar later shows 42 for 42.7, so the fraction is cut off, not rounded up to 43.
        JSBridge.loading(42.7);
        JSBridge.setFontColor("rouge"); // an unknown colour leaves the colours as they are
        JSBridge.bgColor("rouge");
        GameHost.run(2500); // a reported percent stops the splash's own looping progress
        assertEquals(42, bar.getProgress());
        TextView tips = (TextView) splash.findViewById(splash.getIdent("tipsView", "id"));
        assertTrue(tips.isShown());
        assertEquals(Color.RED, tips.getCurrentTextColor());
        // The background must be a plain ColorDrawable on the splash_laya_layout view for this
        // cast and colour check to hold.
        assertEquals(Color.parseColor("#102030"), ((ColorDrawable) splash.findViewById(
                splash.getIdent("splash_laya_layout", "id")).getBackground()).getColor());

        JSBridge.hideSplash();
        // The dialog closes only after the looper has run, so the test waits for it.
        assertTrue(GameHost.runUntil(() -> !splash.isShowing(), 20000));
        assertTrue(scripts.contains("JSBridge.reConPressFunc()")); // useChannelExit
        assertFalse(scripts.contains("JSBridge.loginCallBack()"));
        // loginCallBack appears only after this login call, so hiding the splash did not send it.
        JSBridge.callPlatform("login", "");
        assertTrue(scripts.contains("JSBridge.loginCallBack()"));
        JSBridge.callPlatform("pay", " "); // a blank pay request starts no pay
        assertFalse(scripts.contains("JSBridge.payCallBack()"));
    }
}
