package com.raldeto.ixx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sybevio.app.sdk.framework.PoolSdkHelper;

import standin.PoolServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static com.raldeto.ixx.PayCheckoutTest.logged;
import static com.raldeto.ixx.PayCheckoutTest.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pool's order checks after a pay, with PoolPayOrderConfirmHandler's states: an order
 * the server does not know (2) is dropped, an unpaid one (3) kept, a paid one (0) handed to the pay
 * listener and kept, a confirmed one (1) dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PoolOrderConfirmTest {
    /**
     * The exact log line the pay listener leaves on success. successes() counts only exact
     * matches.
     */
    private static final String SUCCESS = "onPayResult...10 pool sdk pay success.";

    /** Runs what is due on the main looper without moving its clock, so no further check falls due. */
    private static boolean settle(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static int successes() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            n += SUCCESS.equals(item.msg) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void paidOrderIsHandedOnThenConfirmed() throws Exception {
        MainActivity game = GameHost.launch();
        SharedPreferences checks = RuntimeEnvironment.getApplication()
                .getSharedPreferences("order_check_queryids", Context.MODE_PRIVATE);
        // An id the pool server does not know. The check must drop it (state 2).
        checks.edit().putString("queryids", "dradavik_1_0").commit();

        new GKPlatform().pay(PayCheckoutTest.PAY);
        // The default keeps the wait going while the key is absent. Afterwards only the new
        // order's id remains.
        assertTrue(settle(() -> !checks.getString("queryids", "dradavik_1_0").contains("dradavik_1_0")));
        String queryId = checks.getString("queryids", "");
        // The check request carries the new order's id first, then the seeded one.
        assertTrue(received("/pool/order/check/dradavik/ydsdk/1.0.0 {\"queryIds\":\"" + queryId + ",dradavik_1_0\""));
        assertFalse(logged(SUCCESS));

        // From now on the server answers this order as paid (0).
        assertTrue(PoolServer.markPaid(queryId));
        assertTrue(GameHost.runUntil(() -> logged(SUCCESS), 20000));
        // A paid but unconfirmed order stays queued.
        assertEquals(queryId, checks.getString("queryids", ""));

        int handedOn = successes();
        // Confirming makes the order state 1, which drops it. An empty queue removes the key
        // entirely.
        PoolSdkHelper.paymentSuccess(game, queryId);
        assertTrue(settle(() -> !checks.contains("queryids")));
        assertTrue(received("{\"confirmIds\":\"" + queryId + "\""));
        // Three more seconds show that the confirmed order is not handed on again.
        GameHost.run(3000);
        assertEquals(handedOn, successes());
    }
}
