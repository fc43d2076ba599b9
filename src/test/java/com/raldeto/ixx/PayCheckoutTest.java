package com.raldeto.ixx;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdCheckoutActivity;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.activity.YdWebPayActivity;

import layaair.game.browser.ConchJNI;
import standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's pay call through the pool order and the checkout to the web pay page, left
 * unpaid; once the login screen's device check has refused the package signature, pay stops.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCheckoutTest {
    /**
     * amount is sent as the string "6". The checkout shows it as "6.00元", and the saved order
     * holds 600, which is 6 times 100.
     */
    static final String PAY = "{\"openId\":\"u1\",\"roleid\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":\"10\","
            + "\"serverId\":\"1\",\"serverName\":\"一区\",\"productId\":\"p6\",\"productName\":\"60元宝\","
            + "\"productDesc\":\"元宝\",\"amount\":\"6\",\"timestamp\":\"1700000000\",\"custom\":\"c1\",\"exchange\":\"10\"}";

    /**
     * Resolves the id name at run time through getIdentifier. An unknown name gives id 0, and
     * findViewById then returns null.
     */
    static View view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * Matches by substring against every message ShadowLog has captured, so text needs only to
     * appear somewhere in a log line.
     */
    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the server's request list lock while scanning it. Each entry is one line of method,
     * path and body, so text can be a path or a body fragment.
     */
    static boolean received(String text) {
        synchronized (StandInServer.get().received) {
            for (String request : StandInServer.get().received) {
                if (request.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The game pays as its script does; returns the checkout with its pay ways loaded. */
    static YdCheckoutActivity payToCheckout() throws Exception {
        new GKPlatform().pay(PAY);
        // The script already has its payCallBack by the time pay returns, before any checkout
        // exists.
        assertTrue(ConchJNI.SCRIPTS.toString().contains("payCallBack"));
        // peekNextStartedActivity only looks at the start and leaves it recorded, so
        // GameHost.startNext can take it.
        assertTrue(GameHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
        YdCheckoutActivity checkout = GameHost.startNext(YdCheckoutActivity.class);
        // The pay button is enabled only once the pay ways have loaded, which is the state callers
        // of this method rely on.
        assertTrue(GameHost.runUntil(() -> view(checkout, "pay_button").isEnabled(), 20000));
        return checkout;
    }

    @Test
    public void payReachesWebPayPageAndStaysUnpaid() throws Exception {
        GameHost.launch();
        YdCheckoutActivity checkout = payToCheckout();
        assertTrue(received("/pool/order/create/dradavik/ydsdk/1.0.0"));
        assertEquals("60元宝", ((TextView) view(checkout, "activity_user_order_info_name")).getText().toString());
        assertEquals("6.00元", ((TextView) view(checkout, "activity_user_order_info_price")).getText().toString());

        view(checkout, "pay_button").performClick();
        assertTrue(GameHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
        YdWebPayActivity web = GameHost.startNext(YdWebPayActivity.class);
        WebView page = (WebView) view(web, "contenter");
        String url = shadowOf(page).getLastLoadedUrl();
        // An intent link that no installed app handles leaves the pay page open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, an intent that no activity resolves fails as it would on a
        // device. shouldOverrideUrlLoading still returns true, which keeps the link out of the
        // WebView.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "intent://pay/#Intent;scheme=nopay;end"));
        // Switched off again so that later starts in this test are recorded even without a
        // resolving activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertFalse(web.isFinishing());
        assertTrue(url, url.startsWith(StandInServer.BASE + "/pay/page?outTradeNo="));
        // The order number is everything after the first '=', so "…/pay/page?outTradeNo=T1" gives
        // "T1". It keys the order saved under pay_order.
        String outTradeNo = url.substring(url.indexOf('=') + 1);
        JSONObject orders = new JSONObject(RuntimeEnvironment.getApplication()
                .getSharedPreferences("ydaccount", Context.MODE_PRIVATE).getString("pay_order", "{}"));
        assertEquals(600, orders.getJSONObject(outTradeNo).getInt("amount"));

        // The pay service answers the order unpaid: nothing is counted as a purchase.
        YdPay.getInstance().queryPayResult();
        // This log line marks that the query's answer came back. The two checks below then find
        // neither a payment record nor the pool's success line.
        assertTrue(GameHost.runUntil(() -> logged("glWXHandler response"), 20000));
        assertTrue(received("orders=" + outTradeNo));
        assertFalse(logged("Tracking.setPayment"));
        assertFalse(logged("onPayResult...10"));

        // The login screen's device check: no package signature is registered, so pay stops at YdPay's init check.
        JSBridge.callPlatform("login", null);
        GameHost.startNext(LoginSDKActivity.class);
        // The login screen's refusal is read from the log, and the second pay below runs only
        // after it.
        assertTrue(GameHost.runUntil(() -> logged("签名校验失败"), 20000));
        new GKPlatform().pay(PAY);
        assertTrue(GameHost.runUntil(() -> logged("请检查包签名的MD5值是否在后台配置"), 20000));
        GameHost.run(1000);
        // After a second of running, no activity start has followed the refused pay.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
