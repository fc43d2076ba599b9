/*
 * Carries calls between the game's JavaScript, run by the engine through ConchJNI, and the Android
 * side. callJs sends code strings to the engine, and callPlatform lets JS invoke GKPlatform
 * methods by name through reflection. The splash helpers post their work to the main thread, so
 * the activity's splash dialog is only changed on the UI thread.
 */
package com.raldeto.ixx;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.raldeto.util.CommonUtil;

import java.lang.reflect.Method;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;

public class JSBridge {

    /**
     * Bound to the main looper so the posted Runnables run on the UI thread.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    public static Activity mMainActivity = null;

    public static void reloadGame() {
        // Only asks the JS side to reload by running ReloadGame.reload(); nothing is restarted in
        // Java.
        callJs("ReloadGame.reload()");

        Log.d("JSBridge Java", "ReloadGame");

    }

    // 执行一段javascript代码
    public static void callJs(final String jsCode) {
        Log.d("com.raldeto.ixx.JSBridge", "java: " + jsCode);
        // The string is run as given, so callers must produce valid JavaScript and quote any
        // arguments themselves.
        ConchJNI.RunJS(jsCode);
    }

    // 由传过来的字符串获取要调用的方法，并执行这个方法
    public static void callMethod(String className, String methodName, String val, Class... params) throws Exception {
        // 得到方法的路径
        Class cls = Class.forName(className);
        // 获取这个方法
        // 注：如果要获取的是有参数的方法
        // 那么：cls.getDeclaredMethod(methodName, String.class);
        Method method = cls.getDeclaredMethod(methodName, params);
        // 在新建的实例上执行方法
        if (val != null) {
            // A new instance is made for each call, so the class needs a public no-argument
            // constructor; for static methods that instance is ignored. Only one String argument
            // or none is supported, and lookup errors or exceptions from the method (wrapped in
            // InvocationTargetException) pass up to the caller.
            method.invoke(cls.newInstance(), val);
        } else {
            method.invoke(cls.newInstance());
        }
    }

    // 测试方法
    public static String testString(String s1, String s2) throws Exception {
        Log.d("com.raldeto.ixx.JSBridge", "java: " + s1 + s2);

        ConchJNI.RunJS("JSBridge.realNameVerifyResult('hello world')");

        callPlatform("exitGame", null);

        return "LayaBox";
    }

    // 配置初始化完成回调函数
    public static void configIsInit() {
        // Sends version data, channel key and OS to ResDataBridge in that order, each as a
        // single-quoted JS string argument.
        String data = CommonUtil.getVersionDatas();
        callJs(String.format("ResDataBridge.setResData('%s')", data));
        String channel = CommonUtil.getChannelKey();
        callJs(String.format("ResDataBridge.channel('%s')", channel));
        String os = CommonUtil.getOs();
        callJs(String.format("ResDataBridge.os('%s')", os));
        Log.d("JSBridge Java", "config is init");
    }

    public static void hideSplash(){
        Runnable run = new Runnable(){
            public void run() {
                // After the splash closes, JS's reConPressFunc is called only when the channel's
                // own exit handling is in use.
                MainActivity.mSplashDialog.dismissSplash();
                if (CommonUtil.isUseChannelExit()) {
                    callJs(String.format("JSBridge.%s()", "reConPressFunc"));
                }
            }
        };
        m_Handler.post(run);
    }

    public static void showTextInfo(final boolean flag) {
        Runnable run = new Runnable() {
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(flag);
            }
        };
        m_Handler.post(run);
    }

    public static void loading(final double percent) {
        Runnable run = new Runnable() {
            public void run() {
                // The percentage is truncated, so 42.9 shows as 42.
                MainActivity.mSplashDialog.setPercent((int) percent);
            }
        };
        m_Handler.post(run);
    }

    public static void setFontColor(final String color) {
        Runnable run = new Runnable() {
            public void run() {
                // parseColor throws IllegalArgumentException for an unknown color string; the
                // color is then left as it is.
                try {
                    MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        };
        m_Handler.post(run);
    }

    public static void setTips(final JSONArray tips) {
        Runnable run = new Runnable() {
            public void run() {
                try {
                    // Copies the array into strings; if getString fails for any element, the
                    // JSONException is caught and the dialog keeps its old tips.
                    String[] tipTexts = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        tipTexts[i] = tips.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(tipTexts);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        m_Handler.post(run);
    }

    public static void bgColor(final String color) {
        Runnable run = new Runnable() {
            public void run() {
                try {
                    // As in setFontColor, an unknown color string is logged and the background
                    // stays unchanged.
                    MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        };
        m_Handler.post(run);
    }

    // 通过反射调用GKPlatform的方法
    public static void callPlatform(String funcName, String data) throws Exception {
        // Non-empty data selects the overload taking one String; null or "" selects the
        // no-argument method, which getDeclaredMethod finds because a null varargs array counts as
        // no parameters. So callPlatform("pay", json) reaches pay(String), and
        // callPlatform("login", null) reaches login().
        if (data != null && data.length() > 0) {
            Log.d("com.raldeto.ixx.JSBridge", "js call param " + funcName);
            callMethod("com.raldeto.ixx.GKPlatform", funcName, data, String.class);
        } else {
            Log.d("com.raldeto.ixx.JSBridge", "js call no param " + funcName);
            callMethod("com.raldeto.ixx.GKPlatform", funcName, null);
        }

    }


}
