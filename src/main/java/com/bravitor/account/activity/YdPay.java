/*
 * Singleton entry point for a payment SDK. initChannel stores the app id and key, starts the
 * AppLog analytics SDK, then asks the server for a channel id, falling back to manifest metadata.
 * The channel step then calls initSDK, which registers the device once, marks the SDK ready and
 * re-queries stored unfinished orders. On OPPO/VIVO devices the channel request waits for the
 * AppLog OAID callback, with a 1.5 s handler message as a fallback. pay checks the shared static
 * state and the order fields, drops rapid repeat taps and launches YdCheckoutActivity; results
 * reach the caller through onPayResult and the stored listener. APPID, DEVELOPER_KEY and
 * isInitSucc are static and shared by every call, so initChannel must run before pay.
 */
package com.bravitor.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bravitor.account.YDApplication;
import com.bravitor.account.listener.OnYdPayListener;
import com.bravitor.account.net.HttpResponseHandler;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.util.AppUtils;
import com.bravitor.account.util.DeviceUtils;
import com.bravitor.account.util.MutilChannelPackageUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.UserInfoUtils;
import com.bravitor.account.util.YDLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class YdPay {
    public static final String PAY_RESULT_ACTION = "com.bravitor.account.activity.YdCheckoutActivity.action";
    /**
     * Set only by initChannel and sent with every server request; while it is empty, checkSdkInit
     * rejects pay.
     */
    public static  String APPID = "";
    public static String DEVELOPER_KEY = "";
    private static YdPay payObj;
    private Context mContext;
    /**
     * Set true by initSDK and by any parsed init response, and set false only when initSDK throws;
     * pay refuses to start while it is false.
     */
    public static boolean isInitSucc = false;
    private OnYdPayListener payListener;
    /**
     * Time in milliseconds of the last accepted pay call, compared against the 200 ms debounce
     * window.
     */
    private long lastClickTime = 0;
    private static final String REYUN_APPID = "REYUN_APPID";
    public static final String TOUTIAO_APPID = "TOUTIAO_APPID";
    public static final String TOUTIAO_APPNAME = "TOUTIAO_APPNAME";
    /**
     * Main-thread handler created in initChannel; it stays null until that call.
     */
    public Handler handler = null;
    /**
     * Creates the instance on first use, with no locking, and returns the same object afterwards.
     */
    public static YdPay getInstance() {
        if (payObj == null) {
            payObj = new YdPay();
        }

        return payObj;
    }

    /******************************************START 自动化初渠道*****************************************************************/
    private void setLocalChannelId() {
        // 从 SDK 获取channelId
        String sdkChannelId = MutilChannelPackageUtils.getChannelFromMeta(mContext);
        // 为空时使用默认渠道
        if (sdkChannelId.isEmpty()) {
            // The fallback keeps the stored channelId non-empty when the manifest metadata has no
            // channel.
            sdkChannelId = "yd";
        }
        // 存储在用户配置文件中
        PreferenceUtils.setPrefString("channelId",sdkChannelId);
    }

    /**
     * Handles the device-activation response, and also the createRole response. is_device_active
     * is stored as soon as any body arrives, before parsing, so initSDK skips activation on later
     * starts even if the JSON is malformed.
     */
    private HttpResponseHandler initSDKListener = new HttpResponseHandler(Looper.getMainLooper()) {

        public void onStart() {
        }

        public void onSuccess(String response) {
            Log.e("hz", "response:" + response);
            PreferenceUtils.setPrefBoolean("is_device_active",true);

            try {
                JSONObject obj = new JSONObject(response);
                int statusCode = obj.getInt("statusCode");
                if (statusCode == 200) {
                    isInitSucc = true;
                } else {
                    isInitSucc = true;
                    obj.getString("statusInfo");
                }
            } catch (Exception e) {
                Log.e("hz", "Bravitor Pay initSDK failure, caused by " + (e != null ? e.getMessage():""));
            }
        }

        public void onFailure(int i) {
            Log.e("hz", "Bravitor Pay initSDK onFailure errorCode:" + i);
        }
    };

    /**
     * Handles the channel-id lookup. Every path (server channel, empty channel, non-200 status,
     * parse error or network failure) ends in initSDK, so initialization never stalls here; only
     * the stored channelId differs between paths.
     */
    private HttpResponseHandler channelListener = new HttpResponseHandler(Looper.getMainLooper()) {

        public void onStart() {
        }

        public void onSuccess(String response) {
            Log.e("hz", "response:" + response);
            try {
                JSONObject obj = new JSONObject(response);
                int statusCode = obj.getInt("statusCode");
                if (statusCode == 200) {
                    JSONObject contentObject = obj.getJSONObject("content");
                    String channelId = contentObject.getString("channelId");
                    // A non-empty server channel overrides everything; an empty one falls back to
                    // manifest metadata through setLocalChannelId.
                    if(!TextUtils.isEmpty(channelId)){
                        Log.e("hz","channelId:"+channelId);
                        PreferenceUtils.setPrefString("channelId",channelId);
                    }else {
                        setLocalChannelId();
                    }
                } else {
                    setLocalChannelId();
                }
                initSDK();
            } catch (Exception e) {
                initSDK();
                Log.e("hz", "Bravitor Pay initSDK failure, caused by " + (e != null ? e.getMessage():""));
            }
        }

        public void onFailure(int i) {
            // 获取渠道id失败，也需要调用初始化接口
            initSDK();
            Log.e("hz", "Bravitor Pay initSDK onFailure errorCode:" + i);
        }
    };

    /*********************************************END 自动化初渠道********************************************************************/

    public void initChannel(Context context, String appid, String openkey) {

        // Any empty argument returns before any state changes. APPID then stays empty, so
        // checkSdkInit later rejects pay.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(openkey) || context == null) {
            Log.e("hz","支付SDK初始化失败，请检测传入参数是否为空");
            return;
        }

        YDLogger.traceLogging();
        mContext = context;
        APPID = appid;
        DEVELOPER_KEY = openkey;

        // Preferences must be ready before the handler, saveUa, the OAID callback and initSDK read
        // or write them.
        PreferenceUtils.initPreferenceUtils(mContext);

        // Message 1 is the OPPO/VIVO timeout. If the OAID callback has already saved an OAID, that
        // callback has already requested the channel, so this one sends a request only when no
        // OAID is stored.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        Log.e("hz", "no hannel respone");
                        String oaidString = PreferenceUtils.getPrefString("oaid","");
                        if( TextUtils.isEmpty(oaidString)){
                            YdPayHttpUsage.getChannelId(APPID, DEVELOPER_KEY, channelListener);
                        }
                        break;
                }
            }
        };

        //保存设备Ua
        DeviceUtils.saveUa(mContext);
        // AppLog is started before the channel request so that its OAID callback is registered in
        // time to trigger the request on OPPO/VIVO.
        initToutiao();
        // Only these exact spellings match; for example "Oppo" takes the else branch and requests
        // the channel at once.
        if(DeviceUtils.getManufacturer().equals("OPPO")
                || DeviceUtils.getManufacturer().equals("oppo")
                || DeviceUtils.getManufacturer().equals("VIVO")
                || DeviceUtils.getManufacturer().equals("vivo")) {
            // OPPO/VIVO 等待头条 oaid 回调，超时后再获取渠道号
            handler.sendEmptyMessageDelayed(1,1500);
        }else {
            try {
                //注册渠道号
                YdPayHttpUsage.getChannelId(appid, openkey, channelListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initToutiao(){
        // The AppLog app id is the int TOUTIAO_APPID metadata turned into a string; the channel
        // comes from PackageUtils.
        InitConfig config = new InitConfig(""+ AppUtils.getIntMetaData(mContext,TOUTIAO_APPID), getChannelInfo());
        config.setUriConfig(0);
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                Log.e("hz","toutiao:"+s);
            }
        });
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        // AppLog gets the application object from YDApplication rather than the Context passed to
        // initChannel.
        AppLog.init(YDApplication.ydApplication, config);
        Log.e("hz","initTouTiaoData:touTiaoAppId = "+AppUtils.getIntMetaData(mContext, TOUTIAO_APPID)+"  channel = "+getChannelInfo());
        Log.e("hz","initTouTiaoData:touTiaoAppName = "+AppUtils.getStringMetaData(mContext, TOUTIAO_APPNAME));
        // On OPPO/VIVO this saves a non-empty OAID and then requests the channel, even when the id
        // is empty. On other makers the callback only logs.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(final Oaid oaid) {
                Log.e("hz","TouTiao oaid = "+oaid.id);
                if(DeviceUtils.getManufacturer().equals("OPPO")
                        || DeviceUtils.getManufacturer().equals("oppo")
                        || DeviceUtils.getManufacturer().equals("VIVO")
                        || DeviceUtils.getManufacturer().equals("vivo")
                        ) {
                    if(!TextUtils.isEmpty(oaid.id)) {
                        //保存头条的oaid
                        PreferenceUtils.setPrefString("oaid",oaid.id);
                    }
                    YdPayHttpUsage.getChannelId(APPID, DEVELOPER_KEY, channelListener);
                }
            }
        });

    }

    /**
     * The activation request and the copy of the "y_uid" file into account_password run only while
     * is_device_active is false. isInitSucc becomes true right after the request is sent, without
     * waiting for its response. The API 28 step and the order re-query after the try run in every
     * case.
     */
    public void initSDK() {
        try {
            if(!PreferenceUtils.getPrefBoolean("is_device_active",false)) {
                YdPayHttpUsage.initSDK(APPID, DEVELOPER_KEY, initSDKListener);

                String account = PreferenceUtils.getPrefString("account_password", "");
                if( TextUtils.isEmpty(account)){
                    String userInfo = UserInfoUtils.readTxtFile(mContext,"y_uid");
                    if(!TextUtils.isEmpty(userInfo)) {
                        PreferenceUtils.setPrefString("account_password", userInfo);
                        Log.e("hz","account:"+account);
                    }

                }
            }

            isInitSucc = true;
        } catch (Exception e) {
            isInitSucc = false;
            e.printStackTrace();
        }

        // Runs only on Android 9 (API 28) and later, where the reflected fields are read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            closeAndroidPDialog();
        }
        //查询没有请求成功的查询订单
        queryPayResult();
    }

    public String getExtInfo() {
        return PackageUtils.buildExt(mContext);
    }

    public String getChannelInfo() {
        return PackageUtils.getCHANNELID(mContext);
    }

    /**
     * Forwards to the last listener given to pay; the result is dropped if none was ever given.
     */
    public void onPayResult(int code, String msg) {
        if (payListener != null)
            payListener.onPayResult(code, msg);
    }

    /**
     * 游电支付
     *
     * @param context
     * @param orderId
     * @param orderName
     * @param userId
     * @param productNo
     * @param price
     * @param userpara
     * @param payTitle
     * @param listener
     */
    public void pay(Context context, String orderId, String orderName, String userId, String productNo, int price, String userpara,
                    String payTitle, OnYdPayListener listener) {
        // The checks run in this order: initialization, then parameters, then debounce. A rejected
        // call never updates lastClickTime.
        boolean isInit = checkSdkInit();
        if (!isInit) {
            Log.e("hz", "YdPay.pay接口调用失败，请首先调用初始化.");
            return;
        }
        boolean checked = checkExtra(orderId, orderName, userId, productNo,price);
        if (!checked) {
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数.");
            return;
        }

        long curClickTime = System.currentTimeMillis();
        // Calls 200 ms or less after the last accepted one are dropped silently. Example: calls at
        // 1000, 1150 and 1250 ms; the second is ignored, and the third passes because 1250 − 1000
        // = 250.
        if ((curClickTime - lastClickTime) > 200) {
            lastClickTime = curClickTime;
        } else {
            return;
        }
        // A null listener keeps the previously stored one.
        if (listener != null) {
            payListener = listener;
        }
        Intent intent = new Intent(context, YdCheckoutActivity.class);

        intent.putExtra("userId", userId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderName", orderName);
        intent.putExtra("productNo", productNo);
        intent.putExtra("price", price);
        // userpara is sent only when non-empty; payTitle is not put into the intent.
        if (!TextUtils.isEmpty(userpara))
            intent.putExtra("userpara", userpara);
        context.startActivity(intent);
    }

    /*
     * 检查SDK是否已初始化
     */
    public static boolean checkSdkInit(){
        // Logs the first failing check and returns false: APPID first, then the key, then
        // isInitSucc.
        boolean result = false;
        if( TextUtils.isEmpty(APPID)){
            Log.e("hz", "YdPay.pay接口调用失败，请检查APPID.");
        } else if( TextUtils.isEmpty(DEVELOPER_KEY)){
            Log.e("hz", "YdPay.pay接口调用失败，请检查OPENKEY.");
        }else if( !isInitSucc ){
            Log.e("hz", "YdPay.pay接口调用失败，请检查包签名的MD5值是否在后台配置.");
        } else {
            result = true;
        }
        return result;
    }
    private static boolean checkExtra(String orderId, String orderName, String userId, String productNo){
        boolean result = false;
        if( TextUtils.isEmpty(orderId)){
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(orderId).");
        } else if( TextUtils.isEmpty(orderName) ){
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(orderName).");
        }else if( TextUtils.isEmpty(userId) ){
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(userId).");
        } else if( TextUtils.isEmpty(productNo) ){
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(productNo).");
        }  else {
            result = true;
        }
        return result;
    }
    /**
     * Same order as the four-argument check, plus price, which must be greater than zero.
     */
    private static boolean checkExtra(String orderId, String orderName, String userId, String productNo, int price){
        boolean result = false;
        if( TextUtils.isEmpty(orderId)){
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(orderId).");
        } else if( TextUtils.isEmpty(orderName) ){
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(orderName).");
        }else if( TextUtils.isEmpty(userId) ){
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(userId).");
        } else if( TextUtils.isEmpty(productNo) ){
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(productNo).");
        } else if( price <= 0 ){
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(price).");
        }  else {
            result = true;
        }
        return result;
    }

    /**
     * The first block only looks up a PackageParser$Package constructor and makes it accessible.
     * The second sets mHiddenApiWarningShown to true on the current ActivityThread, so the
     * platform treats its warning as already shown. Each block catches its own exceptions, so a
     * failure in one does not skip the other.
     */
    private void closeAndroidPDialog(){
        try {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses initSDKListener, so its response also sets is_device_active and isInitSucc.
     */
    public void createRole(String uid,String userInfo) {
        YdPayHttpUsage.onEventCreateRole(APPID, DEVELOPER_KEY,uid,userInfo, initSDKListener);
    }

    /**
     * "pay_order" holds a JSON object whose keys are trade numbers. Each key is removed before its
     * query is sent, so a query that fails is not retried on a later start. The default "{}" gives
     * no iterations; a malformed value throws, is logged and ends the loop.
     */
    public void queryPayResult(){
        String payOrderInfo = PreferenceUtils.getPrefString("pay_order","{}");
        try {
            if(!TextUtils.isEmpty(payOrderInfo)) {
                //解析json订单数据
                JSONObject OrderInfo = new JSONObject(payOrderInfo);
                //遍历JSONObject
                Iterator<String> iter = OrderInfo.keys();
                while (iter.hasNext()) {
                    String outTradeNo =  iter.next();
                    //移除本地数据
                    PreferenceUtils.removeJsonKey("pay_order",outTradeNo);
                    //请求网络
                    YdPayHttpUsage.orderResultQuery(APPID, DEVELOPER_KEY,outTradeNo, glWXHandler);
                }
            }
        }catch (Exception e){
            Log.e("hz","queryPayResult error:"+e);
        }
    }
    /**
     * Only the first element of "orders" is processed; an empty array is ignored.
     */
    final HttpResponseHandler glWXHandler = new HttpResponseHandler(Looper.getMainLooper()) {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String responseBody) {
            Log.e("hz", "glWXHandler response : " + responseBody);
            try {
                JSONObject jobj = new JSONObject(responseBody);
                final int statu = jobj.getInt("statusCode");
                if (statu == 200) {

                    JSONArray jArray = jobj.getJSONArray("orders");
                    JSONObject jsonData = null;
                    if(jArray.length() > 0) {
                        jsonData = jArray.getJSONObject(0);
                        dealWithPayResult(jsonData);
                    }

                } else {
                    Log.e("hz", "GL WX Query Pay Result Failure!");
                }
            } catch (Exception e) {
                Log.e("hz", "GL WX Query Pay Result Failure!");
            }
        }

        @Override
        public void onFailure(int i) {
            Log.e("hz", "glWXHandler onFailure errorCode:" + i);
        }
    };

    /**
     * Only status 1 is reported. Example: amount 1999 logs 19.99, while the purchase event
     * receives (int) 19.99 = 19.
     */
    public void dealWithPayResult(JSONObject jsonData){
        int statusStr = jsonData.optInt("status");
        jsonData.optString("outTradeNo");
        int amount = jsonData.optInt("amount");
        if (statusStr == 1) {
            float zoom = (float) (amount * 0.01);// 金额原为分，转为元

            GameReportHelper.onEventPurchase("gift", "元宝", "008", 1, "wechat", "¥", true, (int) (amount * 0.01));
            Log.e("hz", "Tracking.setPayment price = " + zoom);
        }
    }
}
