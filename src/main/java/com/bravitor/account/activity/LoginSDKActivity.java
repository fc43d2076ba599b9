/*
 * Runs the SDK's account screens (login, registration, password retrieval, phone binding,
 * real-name checks) inside one activity that swaps fragments in its "content" container. The
 * static entry points login and realNameAuthentication store the host activity, its application
 * context and the host callback in static fields, then start this activity. initView creates the
 * network proxy and user-centre web view, and both report back through the static main-thread
 * handler. HTTP results are routed by type code to httpServerCallback, which saves accounts in
 * preferences, switches screens, shows toasts and reports to the host callback. An entry point
 * must run before the activity or the handler read those statics, and onDestroy reports a cancel
 * unless a login or register flow set login_flag.
 */
package com.bravitor.account.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.bytedance.applog.GameReportHelper;
import com.bravitor.account.jsbridge.Marshallable;
import com.bravitor.account.jsbridge.MarshallableString;
import com.bravitor.account.jsbridge.ServerCallback;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.net.JsonResult;
import com.bravitor.account.net.LoginServiceProxy;
import com.bravitor.account.ui.AuthenticationNoticeFragment;
import com.bravitor.account.ui.BaseFragment;
import com.bravitor.account.ui.BindingFragment;
import com.bravitor.account.ui.FloatView;
import com.bravitor.account.ui.LoginFragment;
import com.bravitor.account.ui.MoregameFragment;
import com.bravitor.account.ui.RealNameFragment;
import com.bravitor.account.ui.RetrieveFragment;
import com.bravitor.account.ui.ShareFloatView;
import com.bravitor.account.ui.UserCenterWebView;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.AppUtils;
import com.bravitor.account.util.DimenUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ScreenUtils;
import com.bravitor.account.util.ToastUtils;
import com.bravitor.account.util.UserInfoUtils;
import com.bravitor.account.util.security.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragments reach back through OnLoginFragmentListener, calling startFragment to change screens
 * and exit to close or restart the flow.
 */
public class LoginSDKActivity extends BaseActivity implements
        OnLoginFragmentListener {

    protected static final String TAG = "LoginSDKActivity";

    /**
     * Set in initView. The static go*Fragment methods, getOrientation and the
     * RESTART_LOGINFRAGMENT message all dereference it, so they need the activity to have been
     * created.
     */
    private static LoginSDKActivity loginActivity;
    /**
     * Values passed to the host's onSuccess and onError. httpServerCallback picks them by result
     * type: 0 gives LOGIN, 1 REGISTER, 2 RETRIEVE and 4 QUICK_REGISTER.
     */
    public static final int CALLBACK_TYPE_LOGIN = 0;
    public static final int CALLBACK_TYPE_REGISTER = 1;
    public static final int CALLBACK_TYPE_RETRIEVE = 2;
    public static final int CALLBACK_TYPE_QUICK_REGISTER = 3;

    /**
     * Cached instances reused by startFragment. The static go*Fragment methods build fresh local
     * instances instead and leave these fields untouched.
     */
    private BindingFragment mBindingFragment;
    private LoginFragment mLoginFragment;
    private RetrieveFragment mRetrieveFragment;
    private MoregameFragment mMoregameFragment;
    private AuthenticationNoticeFragment mAuthenticationNoticeFragment;
    /**
     * The screen shown last. onBackPressed and exit decide from its type whether to stay, return
     * to login or finish.
     */
    private BaseFragment currentFragment;

    /**
     * Assigned in initView and reused by every static method that sends a request. Its results
     * arrive on mainHandler.
     */
    public static LoginServiceProxy mServiceProxy;
    private static FloatView mFloatViewInstance;
    private static ShareFloatView mShareFloatViewInstance;
    private static UserCenterWebView mUserCenterWebView;
    /**
     * Becomes true once initView has built the proxy. Until then bindGameUserId and
     * reBindGameUserId do nothing.
     */
    private static boolean isInitSuccess = false;
    private static YDAccountCallback mYDAccountCallback;
    private static YDAccountSwitchCallback mYDAccountSwitchCallback;
    private static Context mContext = null;
    private static Activity mActivity = null;
    //0为横屏，1为竖屏
    public static int orientation = 1;
    /**
     * Static and set by successful login or register results. onDestroy reads it to decide whether
     * to report a cancel, then clears it.
     */
    private static boolean login_flag = false;
    /**
     * True only when the flow came from realNameAuthentication. initEvent then opens the real-name
     * screen instead of login.
     */
    private static boolean authentication_flag = false;
    //handler消息
    public static Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AppConfig.OPEN_WEB_VIEW://显示用户中心页面
                    String url = msg.getData().getString("url");
                    // mUserCenterWebView is assigned only in initView, so this message needs the
                    // activity to have been created first.
                    mUserCenterWebView.show(url);
                    break;
                case AppConfig.CLOSE_WEB_VIEW://关闭用户中心页面
                    mUserCenterWebView.removePoppedView();
                    break;
                case AppConfig.DESTROY_USER_CENTER_FLOAT_VIEW://注销登录
                    if(mFloatViewInstance != null){
                        mFloatViewInstance.destroy();
                        mFloatViewInstance = null;
                    }
                    // Clearing this preference makes bindGameUserId return false until the next
                    // successful login sets it again.
                    PreferenceUtils.setPrefBoolean("login_status", false);
                    break;
                case AppConfig.JS_CALLBACK_CODE:
                    // The message carries the JS-side ServerCallback in obj and the method name
                    // and parameter string in its data bundle. The parameter is wrapped in a
                    // MarshallableString before it is invoked.
                    ServerCallback serverCallback = (ServerCallback)msg.obj;
                    Bundle b = msg.getData();
                    String callback = b.getString("callbackMethod");
                    String param = b.getString("param");
                    Marshallable callbackParam = new MarshallableString(param);
                    serverCallback.invoke(callback, callbackParam);
                    break;
                case AppConfig.HTTP_SERVER_CALLBACK_CODE://httpserver接口调用回调
                    httpServerCallback(msg);
                    break;
                case AppConfig.USERCENTER_NOTIFY:
                    String authenticationInfo = msg.getData().getString("birthday");
                    // The "birthday" string from the message goes unchanged to the host's
                    // onResult.
                    mYDAccountCallback.onResult(authenticationInfo);
                    break;
                case AppConfig.CLOSE_FLOAT_BALL://关闭浮窗
                    if(mFloatViewInstance != null){
                        mFloatViewInstance.destroy();
                        mFloatViewInstance = null;
                    }
                    break;
                case AppConfig.RESTART_LOGINFRAGMENT://重新显示初始页面
                    // Re-runs initEvent, which shows the real-name screen or the login screen
                    // depending on authentication_flag.
                    loginActivity.initEvent();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initView() {
        final Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        // Android requires requestWindowFeature to be called before setContentView, which comes a
        // few lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginActivity = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Configuration.ORIENTATION_LANDSCAPE maps to 0 and every other value, including portrait,
        // maps to 1.
        if(mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            orientation = 0;
        }else{
            orientation = 1;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        GlobalUtils.setScreenOrientation(this, orientation);
        setContentView(ResUtils.getLayout("yd_activity_login"));
        //动态计算控件大小
        if(orientation == 0){
            // Landscape and portrait pass different fractional sizes to GlobalUtils, which sizes
            // the dialog-like window.
            GlobalUtils.setDisplayPartams(this, 0.85, 0.65);
        }else if(orientation == 1){
            GlobalUtils.setDisplayPartams(this, 0.9);
        }else{
            GlobalUtils.setDisplayPartams(this);
        }

        //初始化用户中心页面和Service代理
        mUserCenterWebView = UserCenterWebView.getInstance(mActivity, mainHandler);
        mUserCenterWebView.setmOrientation(orientation);
        mServiceProxy = LoginServiceProxy.getInstance(mActivity, mainHandler);
        // From here on the game-user binding calls are allowed to send requests.
        isInitSuccess = true;
        String apkSign = PackageUtils.getSign(LoginSDKActivity.loginActivity);
        String packageName = PackageUtils.getPackageName(LoginSDKActivity.loginActivity);

        try {
            // Device activation request. Its result comes back as result type 7, which sets
            // YdPay.isInitSucc.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", 2);
            jsonObject.put("packageName", packageName);
            jsonObject.put("sign", apkSign);
            mServiceProxy.deviceActive(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Chooses the first screen. The LoginFragment instance created here is only used for its
        // type: startFragment swaps in the cached mLoginFragment.
        if(authentication_flag){
            goRealNameFragment(0);
        }else{
            startFragment(LoginFragment.newInstance(orientation));
        }
    }

    /**
     * 跳转到登录页面
     * @param activity
     * @param ydAccountCallback
     */
    public static void login(Activity activity, String APPID, String OpenKey, YDAccountCallback ydAccountCallback) {
        // Resets authentication_flag so initEvent opens the login screen, saves the app id and
        // key, and keeps the host activity, application context and callback in statics before
        // starting this activity.
        authentication_flag = false;
        ResUtils.setPkgName(activity, activity.getPackageName());
        Intent intent = new Intent(activity, LoginSDKActivity.class);
        // An explicit component in the host's own package, so the intent targets this class as
        // packaged inside the host app.
        ComponentName componentName = new ComponentName(activity.getPackageName(),"com.bravitor.account.activity.LoginSDKActivity");
        intent.setComponent(componentName);
        orientation = 0;
        intent.putExtra("orientation", orientation);
        //保存APPID和OPENKEY
        AccountUtils.setAPPID(APPID);
        AccountUtils.setOpenKey(OpenKey);
        //保存引用
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mYDAccountCallback = ydAccountCallback;

        //初始化SharedPreferenceUtils工具类
        PreferenceUtils.initPreferenceUtils(mContext);
        //初始化屏幕信息
        ScreenUtils.initScreenUtils(mContext);
        activity.startActivity(intent);
    }

    /**
     * 跳转到实名认证页面
     * @param activity
     * @param ydAccountCallback
     */
    public static void realNameAuthentication(Activity activity, YDAccountCallback ydAccountCallback) {
        // Same start-up as login, but it sets authentication_flag so the real-name screen opens
        // first. It does not set the app id, key or ResUtils package name, so those keep whatever
        // an earlier login call stored.
        authentication_flag = true;
        Intent intent = new Intent(activity, LoginSDKActivity.class);
        ComponentName componentName = new ComponentName(activity.getPackageName(),"com.bravitor.account.activity.LoginSDKActivity");
        intent.setComponent(componentName);
        orientation = 0;
        intent.putExtra("orientation", orientation);
        //保存引用
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mYDAccountCallback = ydAccountCallback;

        //初始化SharedPreferenceUtils工具类
        PreferenceUtils.initPreferenceUtils(mContext);
        //初始化屏幕信息
        ScreenUtils.initScreenUtils(mContext);

        activity.startActivity(intent);
    }

    public static YDAccountCallback getLoginCallback(){
        return mYDAccountCallback;
    }

    public static int  getOrientation() {
        // Returns Android's Configuration constant (1 for portrait, 2 for landscape), not the 0/1
        // value in the orientation field. It requires loginActivity to be set.
        final Configuration mConfiguration = loginActivity.getResources().getConfiguration(); //获取设置的配置信息
        return mConfiguration.orientation;
    }


    public static void pause(Activity activity) {

    }

    public static void resume(Activity activity) {

    }

    public static void registerSwitchUserCallback(YDAccountSwitchCallback ydAccountSwitchCallback) {
        // Stored statically. This class only hands it back through getSwitchUserCallback.
        mYDAccountSwitchCallback = ydAccountSwitchCallback;
    }

    public static YDAccountSwitchCallback getSwitchUserCallback() {
        return mYDAccountSwitchCallback;
    }

    public static void logout(Activity activity) {
        // PreferenceUtils is initialised even when no entry point ran in this process, using the
        // given activity's application context. The message then removes the float view and clears
        // login_status on the main thread.
        if(mContext == null){
            //初始化SharedPreferenceUtils工具类
            PreferenceUtils.initPreferenceUtils(activity.getApplicationContext());
        }else{
            //初始化SharedPreferenceUtils工具类
            PreferenceUtils.initPreferenceUtils(mContext);
        }
        mainHandler.sendEmptyMessage(AppConfig.DESTROY_USER_CENTER_FLOAT_VIEW);
    }

    public static boolean bindGameUserId(String userId) {
        // The return value means a bind request was sent, not that binding succeeded. It is false
        // when the activity was never initialised, when nobody is logged in, when cur_account is
        // empty, or when the stored JSON fails to parse. For example, cur_account
        // {"userName":"a","uid":"7"} with userId "g1" sends
        // {"userName":"a","uid":"7","gameUid":"g1"}. The reply arrives as type 6.
        boolean isBindSuccess = false;
        if(isInitSuccess){
            try {
                boolean isLogined = PreferenceUtils.getPrefBoolean("login_status", false);
                if(isLogined){
                    String userInfoJson = PreferenceUtils.getPrefString("cur_account", "");
                    if(!userInfoJson.equals("")){
                        JSONObject object = new JSONObject(userInfoJson);
                        String userName = object.optString("userName");
                        String uid = object.optString("uid");
                        JSONObject reqObject = new JSONObject();
                        reqObject.put("userName", userName);
                        reqObject.put("uid", uid);
                        reqObject.put("gameUid", userId);
                        mServiceProxy.bindGameUserId(reqObject.toString());
                        isBindSuccess = true;
                    }
                }
            } catch (JSONException e) {
            }
        }
        return isBindSuccess;
    }

    public static void reBindGameUserId() {
        // Resends the request that a failed type 6 result stored in bind_game_info. A successful
        // reply clears it to "", so an empty string means nothing is pending.
        if(isInitSuccess){
            String gameInfoJson = PreferenceUtils.getPrefString("bind_game_info","");
            if(!gameInfoJson.equals("")){
                mServiceProxy.bindGameUserId(gameInfoJson);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the login, real-name and binding screens. Any other screen returns to
        // the cached login fragment, and super is never called, so Back never closes the activity
        // itself.
        if(currentFragment instanceof LoginFragment || currentFragment instanceof RealNameFragment || currentFragment instanceof BindingFragment){
            return;
        }else{
            startFragment(mLoginFragment);
        }
    }

    /**
     * 开启Fragment
     *
     * @param fragment
     */
    @Override
    public void startFragment(final Fragment fragment) {
        // Only the argument's type matters for the five known fragment types. The matching cached
        // instance is created once with the current orientation, wired to this listener and the
        // main handler, and then shown. Any other type is shown as passed, with currentFragment
        // left unchanged.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment mFragment = fragment;
        if(fragment instanceof LoginFragment){
            if(mLoginFragment == null){
                mLoginFragment = LoginFragment.newInstance(orientation);
                mLoginFragment.setOnLoginFragmentListener(this);
                mLoginFragment.setMainHandler(mainHandler);
            }
            currentFragment = mLoginFragment;
            mFragment = mLoginFragment;
        }else if(fragment instanceof BindingFragment){
            if(mBindingFragment == null){
                mBindingFragment = BindingFragment.newInstance(orientation);
                mBindingFragment.setOnLoginFragmentListener(this);
                mBindingFragment.setMainHandler(mainHandler);
            }
            currentFragment = mBindingFragment;
            mFragment = mBindingFragment;
        }else if(fragment instanceof MoregameFragment){
            if(mMoregameFragment == null){
                mMoregameFragment = MoregameFragment.newInstance(orientation);
                mMoregameFragment.setOnLoginFragmentListener(this);
                mMoregameFragment.setMainHandler(mainHandler);
            }
            currentFragment = mMoregameFragment;
            mFragment = mMoregameFragment;
        }else if(fragment instanceof RetrieveFragment){
            if(mRetrieveFragment == null){
                mRetrieveFragment = RetrieveFragment.newInstance(orientation);
                mRetrieveFragment.setOnLoginFragmentListener(this);
                mRetrieveFragment.setMainHandler(mainHandler);
            }
            currentFragment = mRetrieveFragment;
            mFragment = mRetrieveFragment;
        }else if(fragment instanceof AuthenticationNoticeFragment){
            if(mAuthenticationNoticeFragment == null){
                mAuthenticationNoticeFragment = AuthenticationNoticeFragment.newInstance("");
                mAuthenticationNoticeFragment.setOnLoginFragmentListener(this);
                mAuthenticationNoticeFragment.setMainHandler(mainHandler);
            }
            currentFragment = mAuthenticationNoticeFragment;
            mFragment = mAuthenticationNoticeFragment;
        }
        // Keeps the proxy's notion of the current screen in step with the fragment about to be
        // shown.
        mServiceProxy.setCurFragment(currentFragment);
        // commitAllowingStateLoss lets the swap go through even when it runs from a handler
        // message after the activity has saved its state.
        ft.replace(ResUtils.getId("content"), mFragment).commitAllowingStateLoss();
    }


    private static boolean needBindingPhoneFragment(){
        // The preference defaults to true and is set to false on the first read. The binding
        // prompt can therefore be chosen at most once until the preference is reset. The side
        // effect happens only when the method is actually called.
        Boolean isShowBindPhone = PreferenceUtils.getPrefBoolean("is_show_bindphone", true);
        if(isShowBindPhone){
            PreferenceUtils.setPrefBoolean("is_show_bindphone", false);
        }
        return isShowBindPhone;
    }

    //进入手机绑定页面
    public static void goBindFragment() {
        // Builds a new BindingFragment each time. The local variable shadows the cached field, so
        // mBindingFragment is not updated.
        FragmentManager fm = loginActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BindingFragment mBindingFragment = BindingFragment.newInstance(orientation);
        mBindingFragment.setOnLoginFragmentListener(loginActivity);
        mBindingFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = mBindingFragment;
        mServiceProxy.setCurFragment(loginActivity.currentFragment);
        ft.replace(ResUtils.getId("content"), mBindingFragment).commitAllowingStateLoss();
    }

    //显示认证通知界面
    public static void goAuthenticationNoticeFragment(String realnameInfo) {
        // realnameInfo is the raw login response JSON, which is handed to the notice screen.
        FragmentManager fm = loginActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        AuthenticationNoticeFragment mAuthenticationNoticeFragment = AuthenticationNoticeFragment.newInstance(realnameInfo);
        mAuthenticationNoticeFragment.setOnLoginFragmentListener(loginActivity);
        mAuthenticationNoticeFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = mAuthenticationNoticeFragment;
        mServiceProxy.setCurFragment(loginActivity.currentFragment);
        ft.replace(ResUtils.getId("content"), mAuthenticationNoticeFragment).commitAllowingStateLoss();
    }

    //实名认证界面
    public static void goRealNameFragment(int identityBoxSwitch) {
        // identityBoxSwitch is passed straight to the fragment. initEvent uses 0.
        FragmentManager fm = loginActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        RealNameFragment mRealNameFragment = RealNameFragment.newInstance(identityBoxSwitch);
        mRealNameFragment.setOnLoginFragmentListener(loginActivity);
        mRealNameFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = mRealNameFragment;
        mServiceProxy.setCurFragment(loginActivity.currentFragment);
        ft.replace(ResUtils.getId("content"), mRealNameFragment).commitAllowingStateLoss();
    }

    @Override
    public void exit(boolean finish) {
        // The login screen always finishes. Elsewhere, finish decides between closing and posting
        // RESTART_LOGINFRAGMENT, which rebuilds the first screen once the current message is done.
        if(currentFragment instanceof LoginFragment){
            finish();
        }
        else if(finish){
            finish();
        }else{
            mainHandler.sendEmptyMessage(AppConfig.RESTART_LOGINFRAGMENT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the login fragment. If none exists yet, one is
        // created here without being shown and without the listener or handler that startFragment
        // would attach.
        if (mLoginFragment == null) {
            mLoginFragment = LoginFragment.newInstance(orientation);
        }
        mLoginFragment.onActivityResult(requestCode, resultCode, data);
    }

    public static void gameActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void toShowFloat() {
        // Any existing float view is destroyed before a new one is made from the host context and
        // activity. The share and announcement requests then answer as result types 12 and 13.
        if(mFloatViewInstance != null){
            mFloatViewInstance.destroy();
            mFloatViewInstance = null;
        }
        mFloatViewInstance = FloatView.getInstance(mContext, mActivity,mainHandler);
        mServiceProxy.toShare();
        mServiceProxy.getAnnouncement();
    }


    public static void createAlertDialog(String noticeTitle, final String noticeContent) {
        // Needs mActivity from an entry point. The notice content is loaded as HTML with no base
        // URL.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View v = LayoutInflater.from(mActivity).inflate(ResUtils.getLayout("yd_announcement"), null);
        final Dialog dialog = builder.create();
        Button close = (Button) v.findViewById(ResUtils.getId("close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        WebView page_announcement = (WebView) v.findViewById(ResUtils.getId("page_announcement"));
        page_announcement.loadDataWithBaseURL(null, ""+ noticeContent, "text/html", "utf-8", null);
        // The dialog is shown before its window is configured. The custom view set afterwards
        // replaces the dialog's default layout.
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // A fixed 500 dp height, converted to pixels for this device.
        int height = DimenUtils.dp2px(mActivity, 500.0F);
        lp.height = height;

        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setContentView(v);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Merges a successful login response with the password from the request into the
     * account_password map keyed by uid, and marks that account as current and logged in. Without
     * request data only the file export at the end runs.
     */
    private static void saveUserInfoInLogin(JsonResult jsonResult) {
        try {
            JSONObject requestJson = jsonResult.getRequestData();
            JSONObject loginBackInfo = new JSONObject((String)jsonResult.getData());
            String userName = loginBackInfo.optString("userName");
            String tel = loginBackInfo.optString("tel");
            String uid = loginBackInfo.optString("uid");
            String caller = jsonResult.getCaller();
            if(requestJson != null){
                // The "{}" default lets the first login parse to an empty map. optJSONObject then
                // returns null for an unknown uid, which takes the new-account branch.
                String accountList = PreferenceUtils.getPrefString("account_password", "{}");
                JSONObject userListJson = new JSONObject(accountList);
                JSONObject userInfo = userListJson.optJSONObject(uid);
                String password = requestJson.optString("passwd");
                long systemTime = System.currentTimeMillis();
                if(userInfo == null){//保存用户信息
                    JSONObject newUserJson = new JSONObject();
                    newUserJson.put("passwd", password);
                    newUserJson.put("tel", tel);
                    newUserJson.put("userName", userName);
                    newUserJson.put("uid", uid);
                    newUserJson.put("loginTime", systemTime);
                    //是否为快速注册
                    if(caller != null && caller.equals("quickRegist")){
                        newUserJson.put("isQR", 1);
                    }else{
                        newUserJson.put("isQR", 0);
                    }
                    newUserJson.put("caller", caller);
                    userListJson.put(uid, newUserJson);
                    //保存当前用户
                    PreferenceUtils.setPrefString("cur_account", newUserJson.toString());
                    //保存用户信息
                    PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, newUserJson);
                }else{//更新用户信息
                    //更新密码
                    if(caller != null && (caller.equals("quickRegist") || caller.equals("register") || caller.equals("retrieve"))){
                        userInfo.put("passwd", password);
                    }else if(caller != null && caller.equals("login")){//判断是否修改了密码
                        String oldPasswd = userInfo.optString("passwd");
                        if(!password.equals(oldPasswd) && !oldPasswd.equals(MD5Utils.md5(password))){//登录密码被重置
                            userInfo.put("passwd", password);
                        }
                    }
                    //更新老的tel
                    userInfo.put("tel", tel);
                    userInfo.put("loginTime", systemTime);
                    userListJson.put(uid, userInfo);
                    //保存当前用户
                    PreferenceUtils.setPrefString("cur_account", userInfo.toString());
                    //保存用户信息
                    PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, userInfo);
                }
                PreferenceUtils.setPrefBoolean("login_status", true);
            }
            // The whole stored account map is written to a file whether or not the request data
            // was present.
            String accountList = PreferenceUtils.getPrefString("account_password", "{}");
            UserInfoUtils.writeTxtToFile(accountList, UserInfoUtils.getUserInfoPath(mActivity), "y_uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取错误消息
     * @param jsonResult
     * @return
     */
    private static String parseErrorMsg(JsonResult jsonResult, String defErrorMsg) {
        // The server's message replaces the default only for a failed result with a non-empty
        // message. A successful result, or an empty message, returns defErrorMsg.
        String errMsg = defErrorMsg;
        if (!jsonResult.isSuccess()) {
            String msg = jsonResult.getMessage();
            if (msg != null && !msg.equals("")) {
                errMsg = msg;
            }
        }
        return errMsg;
    }

    /**
     * Dispatches proxy results by type. Types 0, 1, 2, 4 and unknown types break to the final
     * host-callback section. Types 6, 7, 9, 10, 11, 12 and 13 return early and never call
     * onSuccess or onError. callbackType starts as LOGIN, so type 0 and unknown types report as
     * login.
     */
    private static void httpServerCallback(Message msg){
        //httpserver接口调用回调
        Object event = msg.obj;
        if (event instanceof JsonResult) {
            JsonResult jsonResult = (JsonResult) event;
            int type = jsonResult.getType();
            String caller = jsonResult.getCaller();
            String callResultData = (String) jsonResult.getData();
            try {
                int callbackType = CALLBACK_TYPE_LOGIN;
                switch (type) {
                    case 0://登录
                        // A success with empty data is treated as a failed login.
                        if (jsonResult.isSuccess() && callResultData != null && !callResultData.equals("")) {
                            saveUserInfoInLogin(jsonResult);
                            // The account is saved before the float view appears, so cur_account
                            // and login_status are already set when the follow-up share and
                            // announcement requests go out.
                            loginActivity.toShowFloat();
                            JSONObject loginInfo = new JSONObject(callResultData);
                            String tel = loginInfo.optString("tel");
                            String userName = loginInfo.optString("userName");
                            String uid = loginInfo.optString("uid");
                            int authState = loginInfo.optInt("authState");
                            boolean identitySwitch = loginInfo.optBoolean("identitySwitch");
                            int identityBoxSwitch = loginInfo.optInt("identityBoxSwitch");
                            if(caller.equals("login")){
                                // The welcome toast appears only for a direct "login" caller, not
                                // for the logins that registration flows trigger.
                                String str = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_welcome"));
                                String str2 = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_comeback"));
                                ToastUtils.showLong(mContext, str + userName + str2);
                            }
                            login_flag = true;
                            // The notice screen appears on every login when the box switch is 1.
                            // When the switch is 0 it appears only if AppUtils.notWorkingInOneDay
                            // is true for this uid's key. Both cases require identitySwitch on and
                            // authState 0.
                            if(identitySwitch && identityBoxSwitch == 1 && authState == 0){
                                goAuthenticationNoticeFragment(callResultData);
                            }else if(AppUtils.notWorkingInOneDay("ydaccount_login_date_" + uid)
                                    && identitySwitch && identityBoxSwitch == 0 && authState == 0){

                                goAuthenticationNoticeFragment(callResultData);
                            }else if((tel != null && !tel.equals("")) || !needBindingPhoneFragment()){
                                Bundle bundle = msg.getData();
                                // The "activity" entry holds the fragment that sent the request.
                                // Finishing its activity closes the login window.
                                BaseFragment curFragment = (BaseFragment) bundle.getSerializable("activity");
                                if(curFragment != null && curFragment.getActivity() != null){
                                    curFragment.getActivity().finish();
                                }
                            }else{//手机绑定页面
                                goBindFragment();
                            }
                            // Retries any game-user binding that failed while nobody was logged
                            // in.
                            reBindGameUserId();
                        } else {
                            if(caller.equals("login")){
                                String str = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_login"));
                                String errorMsg = parseErrorMsg(jsonResult, str);
                                ToastUtils.showLong(mContext, errorMsg);
                            }
                            //登录失败
                            PreferenceUtils.setPrefBoolean("auto_logining", false);
                        }
                        break;
                    case 1://注册
                        callbackType = CALLBACK_TYPE_REGISTER;
                        if (jsonResult.isSuccess()) {
                            JSONObject requestJson = jsonResult.getRequestData();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userName", requestJson.optString("userName"));
                            jsonObject.put("passwd", requestJson.optString("passwd"));
                            String str = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_registing"));
                            ToastUtils.showLong(mContext, str);
                            // A successful registration immediately logs in with the registered
                            // name and password. That login answers later as type 0, after this
                            // result has already reported REGISTER to the host below.
                            mServiceProxy.login(jsonObject.toString(), "register");
                            String uName = "\u8d26\u53f7\uff1a"+requestJson.getString("userName");
                            String pWord = "\u6062\u590d\u7801\uff1a"+requestJson.getString("passwd");

                            // getString and getInt throw JSONException when a key is missing. The
                            // catch below then skips the host callback for this result.
                            if(requestJson.getInt("loginType") != 0){
                                GameReportHelper.onEventRegister("regist", true);
                                UserInfoUtils.saveUserInfoBitmap(mActivity,uName,pWord);
                            }
                            login_flag = true;
                        } else {
                            String str = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_regist"));
                            String errorMsg = parseErrorMsg(jsonResult, str);
                            ToastUtils.showLong(mContext, errorMsg);
                        }
                        break;
                    case 2://找回密码
                        callbackType = CALLBACK_TYPE_RETRIEVE;
                        if (jsonResult.isSuccess()) {
                            JSONObject requestJson = jsonResult.getRequestData();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userName", requestJson.getString("tel"));
                            jsonObject.put("passwd", requestJson.getString("passwd"));
                            String str = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_retrieving"));
                            ToastUtils.showLong(mContext, str);
                            //清空当前用户信息
                            PreferenceUtils.setPrefString("cur_account", "{}");
                            loginActivity.exit(false);
                        } else {
                            String str = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_retrieve"));
                            String errorMsg = parseErrorMsg(jsonResult, str);
                            ToastUtils.showLong(mContext, errorMsg);
                        }
                        break;
                    case 4://快速注册
                        Bundle bundle = msg.getData();
                        BaseFragment fragment = (BaseFragment) bundle.getSerializable("activity");
                        // enableQuickLogin is called on the requesting LoginFragment whatever the
                        // outcome.
                        if (fragment instanceof LoginFragment) {
                            LoginFragment mLoginFragment = (LoginFragment) fragment;
                            mLoginFragment.enableQuickLogin();
                        }
                        callbackType = CALLBACK_TYPE_QUICK_REGISTER;
                        if (jsonResult.isSuccess() && callResultData !=null && !callResultData.equals("")) {
                            JSONObject rsponseJson = new JSONObject(callResultData);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userName", rsponseJson.getString("userName"));
                            jsonObject.put("passwd", rsponseJson.getString("passwd"));
                            String str = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_quick_registing"));
                            ToastUtils.showLong(mContext, str);
                            PreferenceUtils.setPrefBoolean("is_quick_register", true);
                            // The follow-up login uses caller "quickRegist", so
                            // saveUserInfoInLogin stores the account with isQR 1 and the returned
                            // password.
                            mServiceProxy.login(jsonObject.toString(), "quickRegist");
                            String uName = "\u8d26\u53f7\uff1a"+rsponseJson.getString("userName");
                            String pWord = "\u6062\u590d\u7801\uff1a"+rsponseJson.getString("passwd");
                            GameReportHelper.onEventRegister("regist", true);
                            UserInfoUtils.saveUserInfoBitmap(mActivity,uName,pWord);
                            login_flag = true;
                        } else {
                            String str = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_quick_regist"));
                            String errorMsg = parseErrorMsg(jsonResult, str);
                            ToastUtils.showLong(mContext, errorMsg);
                        }
                        break;
                    case 6://绑定游戏用户ID
                        if (jsonResult.isSuccess()) {
                            // An empty string marks that no binding retry is pending.
                            PreferenceUtils.setPrefString("bind_game_info", "");
                        } else {
                            parseErrorMsg(jsonResult,"Bind GameuserId Fail!");
                            //保存请求，登录后重新绑定
                            JSONObject requestJson = jsonResult.getRequestData();
                            if (requestJson != null) {
                                PreferenceUtils.setPrefString("bind_game_info", requestJson.toString());
                            }
                        }
                        return;
                    case 9://实名认证
                        // On success the raw response goes to the host's onResult and the
                        // requesting screen's activity is finished.
                        if (jsonResult.isSuccess()) {
                            Log.e("hz","rsponseJson:"+callResultData);
                            Bundle data = msg.getData();
                            BaseFragment curFragment = (BaseFragment) data.getSerializable("activity");
                            mYDAccountCallback.onResult(callResultData);
                            if (curFragment != null && curFragment.getActivity() != null) {
                                curFragment.getActivity().finish();
                            }
                        } else {
                            ToastUtils.showLong(mContext, "身份证格式不正确");
                        }
                        return;
                    case 10://提示服务端返回的消息
                        // The toast shows the "message" field from the data, or the result's own
                        // message when there is no data.
                        if (callResultData != null && !callResultData.equals("")) {
                            JSONObject rsponseJson = new JSONObject(callResultData);
                            String message = rsponseJson.getString("message");
                            ToastUtils.showLong(mContext, message);
                            Log.e("hz", "message:" + message);
                        } else {
                            String message = jsonResult.getMessage();
                            ToastUtils.showLong(mContext, message);
                        }
                        return;
                    case 11://手机快速注册
                        // Phone registration logs in with caller "telRegist" and returns early.
                        // The host therefore hears about it only through that later type 0 login
                        // result.
                        if (jsonResult.isSuccess() && callResultData != null && !callResultData.equals("")) {
                            JSONObject rsponseJson = new JSONObject(callResultData);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userName", rsponseJson.getString("userName"));
                            jsonObject.put("passwd", rsponseJson.getString("passwd"));
                            String uName = "\u8d26\u53f7\uff1a"+rsponseJson.getString("userName");
                            String pWord = "\u6062\u590d\u7801\uff1a"+rsponseJson.getString("passwd");

                            if(rsponseJson.getInt("loginType") != 0){
                                GameReportHelper.onEventRegister("regist", true);
                                UserInfoUtils.saveUserInfoBitmap(mActivity,uName,pWord);
                            }
                            mServiceProxy.login(jsonObject.toString(), "telRegist");
                            login_flag = true;
                        } else {
                            //手机快速注册失败
                            JSONObject rsponseJson = new JSONObject(TextUtils.isEmpty(callResultData) ? "{}" : callResultData);

                            String message = rsponseJson.optString("message", jsonResult.getMessage());
                            ToastUtils.showLong(mContext, message);
                        }
                        return;
                    case 7://设备激活
                        // Activation success or failure is recorded only in YdPay.isInitSucc and
                        // the log.
                        if (jsonResult.isSuccess()) {
                            YdPay.isInitSucc = true;
                            Log.e("hz","DEVICE_ACTIVE:" + jsonResult.getCode());
                        } else {
                            YdPay.isInitSucc = false;
                            Log.e("hz","签名校验失败:" + jsonResult.getCode());
                        }
                        return;
                    case 12://分享
                        // A non-empty invitationUrl is saved as download_url. The share float view
                        // is created only when invitationSwitch is 1.
                        if (jsonResult.isSuccess()) { //App邀请登录跳转
                            JSONObject rsponseJson = new JSONObject(callResultData);
                            String invitationUrl = rsponseJson.getString("invitationUrl");
                            int invitationSwitch = rsponseJson.getInt("invitationSwitch");
                            Log.e("hz","invitationSwitch:" + invitationSwitch);
                            if(!TextUtils.isEmpty(invitationUrl)){
                                PreferenceUtils.setPrefString("download_url",invitationUrl);
                            }
                            if(invitationSwitch == 1){
                                mShareFloatViewInstance = ShareFloatView.getInstance(mContext, mActivity);
                            }
                        } else {

                            Log.e("hz","callResultData:" + callResultData);
                        }
                        return;
                    case 13://公告
                        // The dialog opens only when noticeContent is non-empty.
                        if (jsonResult.isSuccess() && callResultData != null && !callResultData.isEmpty()) { //App公告跳转
                            JSONObject rsponseJson = new JSONObject(callResultData);
                            String noticeTitle = rsponseJson.getString("noticeTitle");
                            String noticeContent = rsponseJson.getString("noticeContent");
                            Log.e("hz","noticeContent:" + noticeContent);
                            if(!TextUtils.isEmpty(noticeContent)){
                                createAlertDialog(noticeTitle,noticeContent);
                            }
                        } else {

                            Log.e("hz","callResultData:" + callResultData);
                        }
                        return;
                    default:
                        break;
                }
                //回调登录结果
                if (jsonResult.isSuccess() && callResultData != null && !callResultData.equals("")) {
                    JSONObject rsponseJson = new JSONObject(callResultData);
                    YDAccountModel account = new YDAccountModel();
                    String uid = rsponseJson.optString("uid");
                    String name = rsponseJson.optString("userName");
                    String tel = rsponseJson.optString("tel");
                    String password = rsponseJson.optString("password");
                    int authState = rsponseJson.optInt("authState");
                    String birthday = rsponseJson.optString("birthday");
                    int loginType = rsponseJson.optInt("loginType");
                    account.setAccountName(name);
                    account.setPhoneNumber(tel);
                    account.setPassword(password);
                    account.setUid(uid);
                    account.setAuthState(authState);
                    account.setBirthday(birthday);
                    account.setToken(rsponseJson.optString("token"));
                    if(loginType == 0){
                        mYDAccountCallback.onSuccess(callbackType, account);
                        GameReportHelper.onEventLogin("login",true);
                    }
                } else {
                    mYDAccountCallback.onError(callbackType, jsonResult.getCode(), jsonResult.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A screen brought back after a configuration change is not a cancelled login.
        if(!login_flag && !isChangingConfigurations()) {
            mYDAccountCallback.onCancel();
        }
        login_flag = false;
    }
}
