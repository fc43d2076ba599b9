/*
 * Shows an account-service web page in a window added straight through the activity's
 * WindowManager. The content is a WebView, or, when the device is offline or the last load failed,
 * an inflated error layout with retry and back controls. getInstance keeps one shared instance and
 * records the current activity. show picks the content, initLayoutParam wraps it in a
 * LinearLayout, sizes and adds the window and registers a home-key receiver, and removePoppedView
 * undoes all of that. Page calls arrive through the JsBridge handlers registered in
 * regsiterJavaServer; closing is requested by posting messages to the caller's Handler rather than
 * done here.
 */
package com.bravitor.account.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.jsbridge.JsBridge;
import com.bravitor.account.jsbridge.ServerCallback;
import com.bravitor.account.jsbridge.SimpleServerHandler;
import com.bravitor.account.util.AppUtils;
import com.bravitor.account.util.NetUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class UserCenterWebView implements View.OnClickListener, View.OnTouchListener {

    /**
     * Application context, used for inflation, network checks and the home-key receiver, so it
     * does not pin any single activity.
     */
    private Context mContext;
    // 是否已经显示了窗口
    private boolean isShowing = false;
    // 是否请求网络加载页面出错了
    private boolean isRequestError = false;

    /**
     * Last URL passed to show; the retry paths reload it and shouldOverrideUrlLoading compares
     * hosts against it.
     */
    private static String sCurrentUrl = "";
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * Replaced on every getInstance call; it supplies the window manager, configuration and layout
     * parent, so show must follow a getInstance call made with a live activity.
     */
    private static Activity mCurActivity = null;
    private View mContentView;
    private int mOrientation;
    public interface ViewDismissHandler {
        public void onViewDismiss();
    }

    /**
     * Fetched in show and nulled in removePoppedView; initLayoutParam calls addView on it, so it
     * must be set before any content is built.
     */
    private WindowManager mWindowManager;
    private LinearLayout.LayoutParams mContentLayoutParams;
    private LinearLayout mContentLayout;
    private WindowManager.LayoutParams windowLayoutParams;
    private WebViewJsFunction mWebViewJsFunction;

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Lets the bridge react to each finished page; jsBridge is assigned in initWebView
            // before the first loadUrl.
            jsBridge.monitor(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // A failed load tears the window down and calls show again. Setting isRequestError
            // before show makes show choose the error layout, and removePoppedView has already
            // cleared isShowing so show does not return early.
            removePoppedView();
            isRequestError = true;
            show(sCurrentUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 账号服务自己的页面留在带桥的窗口里，其他网站交给系统浏览器
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(sCurrentUrl).getHost())) {
                // Same-host links load here, so the bridge stays attached. Example: with
                // sCurrentUrl on host a.test, a link to a.test/x loads in this WebView, while
                // b.test/y goes to AppUtils.openUrl. Returning true below means the WebView never
                // navigates on its own.
                view.loadUrl(url);
            } else {
                try {
                    AppUtils.openUrl(mContext, url);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webview,
                HttpAuthHandler handler, String host, String realm) {
            // Answers HTTP auth challenges with whatever username and password the WebView has
            // stored for that host.
            handler.useHttpAuthUsernamePassword();
        }
    };
    /**
     * Caller-supplied Handler that receives CLOSE_WEB_VIEW, CLOSE_FLOAT_BALL and USERCENTER_NOTIFY
     * messages; whoever handles them does the actual work.
     */
    private Handler mainHandler;
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };
    private View mErrorView;
    private WebView mWebView;
    private TextView errorNotice;
    private Button refreshButton;
    private TextView backButton;

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static UserCenterWebView mUserCenterWebView = null;

    private UserCenterWebView(Activity activity, Handler mainHandler) {
        mContext = activity.getApplicationContext();
        mScreenHeight = getScreenHight(mContext);
        mScreenWidth = getScreenWidth(mContext);
        this.mainHandler = mainHandler;
        // Only the activity's application context is kept here; the activity itself goes to
        // WebViewJsFunction.
        mWebViewJsFunction = WebViewJsFunction.getInstance(activity, mainHandler);
    }

    /**
     * The activity is refreshed on every call, but this class keeps the Handler from the first
     * call. WebViewJsFunction.getInstance is called each time so its own activity and handler
     * follow the latest caller.
     */
    public static synchronized UserCenterWebView getInstance(Activity activity,
            Handler mainHandler) {
        mCurActivity = activity;
        if (mUserCenterWebView == null) {
            mUserCenterWebView = new UserCenterWebView(activity, mainHandler);
        }
        WebViewJsFunction.getInstance(activity, mainHandler);
        return mUserCenterWebView;
    }

    private int getScreenHight(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    public void setmOrientation(int mOrientation) {
        this.mOrientation = mOrientation;
    }

    private int getScreenWidth(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }
    
    /**
     * Builds the error content and wires its controls. It is then added as the window through the
     * same initLayoutParam path as the WebView.
     */
    private void initErrorView() {
        mErrorView = LayoutInflater
                .from(mContext)
                .inflate(ResUtils.getLayout("yd_fragment_error"), null);
        if (mErrorView != null) {
            
            errorNotice = (TextView)mErrorView.findViewById(ResUtils.getId("error_notification_l2_part2"));
            refreshButton = (Button)mErrorView.findViewById(ResUtils.getId("refresh_id"));
            backButton = (TextView)mErrorView.findViewById(ResUtils.getId("tv_header_back"));
            
            errorNotice.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Retry acts only when the network is back; otherwise the tap does nothing.
                    // Clearing isRequestError before show makes show try the WebView again.
                    if (NetUtils.isConnected(mContext)) {
                        isRequestError = false;
                        removePoppedView();
                        show(sCurrentUrl);
                    }
                    
                }
            });
            
            refreshButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Same retry rule as the notice text above.
                    if (NetUtils.isConnected(mContext)) {
                        isRequestError = false;
                        removePoppedView();
                        show(sCurrentUrl);
                    }
                    
                }
            });
            
            backButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // 离线首次打开时 mWebView 还未创建
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack(); // goBack()表示返回WebView的上一页面
                    } else {
                        sendCloseMsg();
                    }
                    
                }
            });
            
            initLayoutParam(mErrorView);
            
        }
    }

    /**
     * A new WebView is built on every show, so page history does not survive removePoppedView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url) {
        mWebView = new WebView(mContext, null);
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setVerticalScrollBarEnabled(true);
        // Remote WebView debugging and bridge debug output both follow the app's FLAG_DEBUGGABLE
        // bit.
        boolean debuggable = (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        WebView.setWebContentsDebuggingEnabled(debuggable);
        WebSettings webSetting = mWebView.getSettings();
        
        // 是否缓存html网页
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        // 允许javascript执行
        webSetting.setJavaScriptEnabled(true);
        // Android 5.0 android network security
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // The check is strictly greater than LOLLIPOP, so on API 21 itself the WebView keeps
            // its default mixed-content mode.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        
        // 是否停止加载图片
        webSetting.setBlockNetworkImage(false);

        // Downloads are not handled in the WebView; the URL is handed to AppUtils.openUrl.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                AppUtils.openUrl(mContext, url);
            }
        });
        
        mWebView.setOnKeyListener(new View.OnKeyListener(){
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of BACK is consumed. It steps back in history or asks the
                // host to close; the matching ACTION_UP returns false.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (mWebView.canGoBack()) {
                        // 表示按返回键时的操作
                        mWebView.goBack(); // goBack()表示返回WebView的上一页面
                    } else {
                        sendCloseMsg();
                    }
                
                    return true;
                }
                return false;
            }
        });

        // The bridge and its handlers are set up before loadUrl, so the first page can already
        // call them.
        jsBridge = new JsBridge(mWebView);
        JsBridge.DEBUG = debuggable;
        regsiterJavaServer();
        mContentView = mWebView;
        initLayoutParam(mWebView);
        isRequestError = false;
        // Public record of the URL last loaded into the WebView.
        mUrl = url;
        mWebView.loadUrl(url);
    }
    
    /**
     * 初始化布局参数
     */
    private void initLayoutParam(View view) {
        // Sizes the window from the current activity's orientation. WindowManager.LayoutParams
        // built with type, flags and format starts at MATCH_PARENT both ways. Landscape therefore
        // gives a full-height panel 1000 px wide on the left, and portrait gives a full-width
        // panel 1000 px tall at the bottom.
        Configuration mConfiguration = mCurActivity.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        // FLAG_WATCH_OUTSIDE_TOUCH delivers touches outside the panel as ACTION_OUTSIDE, which
        // reach onTouch through the container's listener.
        int mFlags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        windowLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION,
                mFlags, PixelFormat.TRANSLUCENT);
        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
            windowLayoutParams.gravity = Gravity.LEFT;
            windowLayoutParams.width = 1000;
            windowLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            windowLayoutParams.gravity = Gravity.BOTTOM;
            windowLayoutParams.height = 1000;
            windowLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // A new container is made each time; removePoppedView detaches the previous one.
        mContentLayout = new LinearLayout(mCurActivity);
        mContentLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        mContentLayoutParams.gravity = Gravity.CENTER;
        mContentView = view;
        mContentLayout.addView(mContentView, mContentLayoutParams);
        mContentLayout.setOnTouchListener(this);
        windowLayoutParams.token = mContentLayout.getWindowToken();
        // Needs mWindowManager, which show sets just before building the content.
        mWindowManager.addView(mContentLayout, windowLayoutParams);
        
        // 初始化home键监听
        if (!isRegister) {
            // isRegister keeps the receiver registered only once until removePoppedView
            // unregisters it.
            mContext.registerReceiver(mHomeListenerReceiver, mHomeFilter);
            isRegister = true;
        }
    }

    private boolean isRegister = false;
    private IntentFilter mHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    /**
     * Pressing Home broadcasts ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey". That reason
     * removes the window directly rather than through the Handler; other reasons are ignored.
     */
    private BroadcastReceiver mHomeListenerReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) { 
                if (reason != null) {
                    if(reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        removePoppedView();
                    }
                }
            }
            
        }
    };
    
    /**
     * Each handler is looked up by the name string the page sends with its call.
     */
    private void regsiterJavaServer(){

        jsBridge.register(new SimpleServerHandler("close") {
            @Override
            public void handle(String param, ServerCallback serverCallback) {
            }
        });
        
        // Forwards the whole JSON param, not just the date, under the Bundle key "birthday", and
        // only when that field is non-empty. A param without "birthday" makes getString throw,
        // which is only logged.
        jsBridge.register(new SimpleServerHandler("authenticationInfo") {
            @Override
            public void handle(String param, ServerCallback serverCallback) {
                try {
                    if(!TextUtils.isEmpty(param)){
                        String birthday = new JSONObject(param).getString("birthday");
                        if(!TextUtils.isEmpty(birthday))
                            sendAuthenticationInfoMsg(param);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
            
        jsBridge.register(new SimpleServerHandler("switchAccount") {
            @Override
            public void handle(String param, ServerCallback serverCallback) {
               mWebViewJsFunction.switchAccount(serverCallback);
            }
        });
        
        // Asks the host to close the float ball, then steps back a page or asks for the window to
        // close.
        jsBridge.register(new SimpleServerHandler("setHideBall") {
            @Override
            public void handle(String param, ServerCallback serverCallback) {
               sendCloseFloatBall();
               if(mWebView.canGoBack()){
                 mWebView.goBack(); 
               } else {
                   sendCloseMsg();
               }
            }
        });
        
        jsBridge.register(new SimpleServerHandler("updateAccount") {
            @Override
            public void handle(String param, ServerCallback serverCallback) {
                Log.e("hz","updateAccount");
                try {
                    // All three keys must be present or getString throws and nothing happens. The
                    // account is stored only when userName and password are non-empty, but the
                    // page reloads either way.
                    JSONObject jsonObject = new JSONObject(param);
                    String userName = jsonObject.getString("userName");
                    String password = jsonObject.getString("password");
                    String tel = jsonObject.getString("tel");
                    if(userName!= null && !userName.equals("") && password!= null && !password.equals("")){
                        mWebViewJsFunction.updateUserName(serverCallback,userName,tel,password);
                    }
                    // WebView methods must run on the thread that created the view, so the reload
                    // is posted to the UI thread.
                    mCurActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                mWebView.reload();
                        }
                    });
                } catch (JSONException je) {
                    je.printStackTrace();
                    Log.e("hz","updateAccount JSONException: "+ je);
                }
            }
        });
    
        jsBridge.register(new SimpleServerHandler("setAutoLogin") {
            @Override
            public void handle(String param, ServerCallback serverCallback) {
                try {
                    // The flag is stored per account under "auto_logined_" plus the current uid.
                    // Example: uid 42 and {"state":false} write false to auto_logined_42, which
                    // getUserInfo later reports as autoLogin 0.
                    boolean autoLogin = new JSONObject(param).getBoolean("state");
                    String cur_account_info = PreferenceUtils.getPrefString("cur_account", "{}");
                    String uid = new JSONObject(cur_account_info).optString("uid");
                    PreferenceUtils.setPrefBoolean("auto_logined_" + uid, autoLogin);
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        });
        
        jsBridge.register(new SimpleServerHandler("getUserInfo") {
            @Override
            public void handle(String param, ServerCallback serverCallback) {
                mWebViewJsFunction.getUserInfo(serverCallback);
            }
        });
        
        jsBridge.register(new SimpleServerHandler("openAdvUrl") {
            @Override
            public void handle(String param, ServerCallback serverCallback) {
                try {
                    // Asks the host to close this window, then opens the URL in another app.
                    String url = new JSONObject(param).getString("url");
                    if(mUserCenterWebView!=null)
                        mUserCenterWebView.sendCloseMsg();
                    AppUtils.openUrl(mContext,url);
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        });
        
        jsBridge.register(new SimpleServerHandler("openQQ") {
            @Override
            public void handle(String param, ServerCallback serverCallback) {
                try {
                    // Builds a VIEW intent from the "qq" value and starts it on the current
                    // activity. A missing key or a missing handling app is only logged.
                    String qq = new JSONObject(param).getString("qq");
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq;
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    mCurActivity.startActivity(intent);
                    
                } catch (JSONException je) {
                    je.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
            
    }
    
    /**
     * Does nothing while a window is already showing or when url is empty. Otherwise it records
     * url and shows the error layout if offline or after a failed load, else the WebView.
     */
    public void show(String url) {
        if (!isShowing && !TextUtils.isEmpty(url)) {
            sCurrentUrl = url;
            // Fetched on each show because removePoppedView clears it.
            mWindowManager = (WindowManager) mCurActivity
                    .getSystemService(Context.WINDOW_SERVICE);
            if (!NetUtils.isConnected(mContext) || isRequestError) {
                initErrorView();
            } else {
                initWebView(url);
            }
            isShowing = true;
        }
    }

    @Override
    public void onClick(View v) {
    }
    

    /**
     * Only posts CLOSE_WEB_VIEW; the Handler owner decides how to close.
     */
    public void sendCloseMsg(){
        Message msg = new Message();
        msg.what = AppConfig.CLOSE_WEB_VIEW;
        mainHandler.sendMessage(msg);
    }
    
    public void sendCloseFloatBall(){
        Message msg = new Message();
        msg.what = AppConfig.CLOSE_FLOAT_BALL;
        mainHandler.sendMessage(msg);
    }
    
    public void sendAuthenticationInfoMsg(String authenticationInfo){
        Message msg = new Message();
        Bundle b = new Bundle();
        // The Bundle key is "birthday", but the value is the full authenticationInfo JSON.
        b.putString("birthday", authenticationInfo);
        msg.setData(b);
        msg.what = AppConfig.USERCENTER_NOTIFY;
        mainHandler.sendMessage(msg);
    }
    
    /**
     * 移除这个view
     */
    public void removePoppedView() {
        // Guarded by isShowing, so repeated calls after the first are no-ops until the next show.
        if (isShowing) {
            mContentView.setOnClickListener(null);
            mContentLayout.setOnTouchListener(null);
            
            // unregisterReceiver throws if the receiver is not registered, so the exception is
            // caught and logged.
            try {
                if (isRegister) {
                    mContext.unregisterReceiver(mHomeListenerReceiver);
                    isRegister = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            if (mWindowManager != null && mContentLayout != null) {
                mContentLayout.removeAllViews();
                mContentLayout.setVisibility(View.GONE);
                // The params are rebuilt by the next initLayoutParam, so clearing them here loses
                // nothing.
                windowLayoutParams.token = null;
                windowLayoutParams = null;
                mWindowManager.removeView(mContentLayout);
                mWindowManager = null;
            }
            isShowing = false;
        }
    }
    
    private JsBridge jsBridge;
    public String mUrl = "";
    /**
     * Any touch that reaches the container, including ACTION_OUTSIDE, posts a close request.
     * Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mUserCenterWebView.sendCloseMsg();
        return false;
    }
    
}
