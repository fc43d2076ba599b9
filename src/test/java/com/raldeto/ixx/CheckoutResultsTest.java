package com.raldeto.ixx;

import android.content.Context;
import android.webkit.WebView;

import com.bravitor.account.activity.YdCheckoutActivity;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.activity.YdWebPayActivity;

import standin.PayService;
import standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static com.raldeto.ixx.PayCheckoutTest.logged;
import static com.raldeto.ixx.PayCheckoutTest.payToCheckout;
import static com.raldeto.ixx.PayCheckoutTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checkout's results as they reach the channel (YdPay.onPayResult, logged by PoolProxyChannel):
 * the pay page's finish, the checkout's close and a pay service that does not answer; and the
 * submitted order kept in pay_order until YdPay.queryPayResult asks about it.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutResultsTest {

    /** The last checkout result the channel got. */
    private static JSONObject lastResult() throws Exception {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith("onpayresult=")) {
                last = item.msg.substring("onpayresult=".length());
            }
        }
        return new JSONObject(last);
    }

    private static String payOrders() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ydaccount", Context.MODE_PRIVATE)
                .getString("pay_order", "");
    }

    @Test
    public void checkoutResults() throws Exception {
        GameHost.launch();

        // The pay page of the first pay way (Z) leads to the finish address: RESULT_PAY_FINISH.
        YdCheckoutActivity checkout = payToCheckout();
        view(checkout, "pay_button").performClick();
        assertTrue(GameHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
        YdWebPayActivity web = GameHost.startNext(YdWebPayActivity.class);
        WebView page = (WebView) view(web, "contenter");
        String outTradeNo = shadowOf(page).getLastLoadedUrl().replaceAll(".*outTradeNo=", "");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ydpay.finish.com/?r=1"));
        assertTrue(web.isFinishing());
        shadowOf(checkout).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), null);
        JSONObject result = lastResult();
        assertEquals(YdWebPayActivity.RESULT_PAY_FINISH, result.getInt("code"));
        assertEquals("支付完成", result.getString("msg"));
        assertEquals(outTradeNo, result.getString("outTradeNo"));
        assertTrue(checkout.isFinishing());

        // Once the service has the order paid, queryPayResult counts the purchase and drops the order.
        assertTrue(payOrders().contains(outTradeNo));
        assertTrue(PayService.markPaid(outTradeNo));
        YdPay.getInstance().queryPayResult();
        assertEquals("{}", payOrders());
        assertTrue(GameHost.runUntil(() -> logged("Tracking.setPayment price = 6.0"), 20000));

        // The checkout's close button: RESULT_PAY_CANCEL, sent once.
        GameHost.run(300);
        checkout = payToCheckout();
        view(checkout, "btn_close").performClick();
        result = lastResult();
        assertEquals(YdWebPayActivity.RESULT_PAY_CANCEL, result.getInt("code"));
        assertEquals("支付已取消", result.getString("msg"));
        assertTrue(checkout.isFinishing());
        checkout.onBackPressed();
        int results = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            results += item.msg != null && item.msg.startsWith("onpayresult=") ? 1 : 0;
        }
        assertEquals(2, results);

        // The pay service does not answer the pay ways: RESULT_PAY_FAIL. (YdPay.pay ignores a
        // second call within 200 ms, as a double tap.)
        GameHost.run(300);
        new GKPlatform().pay(PayCheckoutTest.PAY);
        assertTrue(GameHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
        StandInServer.get().stop();
        YdCheckoutActivity failed = GameHost.startNext(YdCheckoutActivity.class);
        assertTrue(GameHost.runUntil(failed::isFinishing, 20000));
        result = lastResult();
        assertEquals(YdWebPayActivity.RESULT_PAY_FAIL, result.getInt("code"));
        assertEquals("收银台打开失败，请稍后重试", result.getString("msg"));
    }
}
