package com.bravitor.account;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravitor.account.net.ErrorCode;
import com.bravitor.account.net.JsonResult;
import com.bravitor.account.net.LoginServiceProxy;
import com.bravitor.account.util.AccountUtils;
import com.raldeto.ixx.GameHost;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** LoginServiceProxy's error codes: the service's own refusals, and its own codes when no answer comes. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceProxyErrorTest {
    /**
     * Filled on the main looper by the handler below, in arrival order.
     */
    private final List<JsonResult<?>> results = new ArrayList<JsonResult<?>>();

    @Test
    public void requestsWithNoAnswerGetNoResponseOrNoNetwork() throws Exception {
        StandInServer server = GameHost.prepare();
        Application app = RuntimeEnvironment.getApplication();
        // The app id and open key must be set before the proxy sends anything; the key is the same
        // as in RequestSigningTest.
        AccountUtils.setAPPID("10001");
        AccountUtils.setOpenKey("0a1b2c3d4e5f60718293a4b5c6d7e8f9");
        LoginServiceProxy proxy = LoginServiceProxy.getInstance(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every message to this handler is taken as a JsonResult; anything else fails the
                // cast.
                results.add((JsonResult<?>) msg.obj);
            }
        });
        String login = "{\"userName\":\"nobody\",\"passwd\":\"secret1\"}";

        // A refusal from the service keeps its code, and its content becomes the message.
        proxy.login(login, "login");
        // Request types as these checks fix them: login 0, telRigist 11, toShare 12.
        check(0, 0, 404, "账号不存在");
        // The service stops answering: each of the three request forms reports NO_RESPONSE.
        server.stop();
        String noResponse = "服务器无响应，请稍后重试";
        proxy.login(login, "login");
        check(1, 0, ErrorCode.NO_RESPONSE, noResponse);
        proxy.telRigist("tel=13800138000&verifyCode=123456");
        check(2, 11, ErrorCode.NO_RESPONSE, noResponse);
        proxy.toShare();
        check(3, 12, ErrorCode.NO_RESPONSE, noResponse);
        // With no network at all the code says so.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        proxy.login(login, "login");
        check(4, 0, ErrorCode.NETWORK_UNAVAILABLE, "网络未连接，请检查网络设置");
    }

    /** Waits for the index-th result and checks its request type, code and message. */
    private void check(int index, int type, int code, String message) throws InterruptedException {
        // Indexes assume exactly one result per request, arriving in request order.
        assertTrue(GameHost.runUntil(() -> results.size() > index, 20000));
        JsonResult<?> result = results.get(index);
        assertEquals(type, result.getType());
        assertEquals(code, result.getCode());
        assertEquals(message, result.getMessage());
    }
}
