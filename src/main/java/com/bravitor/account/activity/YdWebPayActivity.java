package com.bravitor.account.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.bravitor.account.util.ResUtils;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * 类名称: YdWebPayActivity
 *
 * 开发者输出页，即支付完成或者返回应用
 */
public class YdWebPayActivity extends Activity {
    private WebView webView = null;
    private Button closeButton = null;
    /**
     * These are static, but onCreate reassigns all three on every launch.
     */
    private static String mUrl;
    private static String action;
    private static String payWay;
    public static final int RESULT_PAY_CANCEL = 1;
    public static final int RESULT_PAY_FINISH = 2;
    public static final int RESULT_PAY_FAIL = 4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResUtils.getLayout("ydpay_activity_webpay"));
        action = getIntent().getStringExtra("action");
        payWay = null;
        // Example: action "agreement" with no "url" extra loads the fixed agreement page; with
        // one, the extra replaces it. Any other action uses the extra alone.
        if ("agreement".equalsIgnoreCase(action))
            mUrl = "https://user.example/help/payment-agreement.html";
        else if("pay".equalsIgnoreCase(action))
            payWay = getIntent().getStringExtra("payWay");
        if (!"agreement".equalsIgnoreCase(action) || getIntent().hasExtra("url"))
            mUrl = getIntent().getStringExtra("url");
        // With no URL the activity closes at once and sets no result.
        if (TextUtils.isEmpty(mUrl))
            finish();
        else {
            webView = (WebView) findViewById(ResUtils.getId( "contenter"));
            closeButton = (Button) findViewById(ResUtils.getId( "btn_close"));
            // Closing this way sets no result, so the caller receives the default RESULT_CANCELED,
            // not RESULT_PAY_CANCEL.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            WebSettings webSetting = webView.getSettings();
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setUseWideViewPort(true);
            webSetting.setBuiltInZoomControls(false);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setWebViewClient(new WebViewClient(){

                @Override
                public void onReceivedError(WebView webview, int i, String s, String url) {
                    if(url.contains("ydpay.finish")){
                        // 支付完成
                        setResult(RESULT_PAY_FINISH);
                        finish();
                    }else {
                        super.onReceivedError(webview, i, s, url);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Activity context = YdWebPayActivity.this;
                    // These schemes go straight to ACTION_VIEW. If no app can handle them,
                    // startActivity throws and the pay is reported as failed.
                    if(url.startsWith("alipays:") || url.startsWith("ydpay_alipay") ||
                            url.startsWith("weixin://wap/pay")){
                        //对于非http的协议，直接跳转到相应的应用
                        try{
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                            context.startActivity(intent);
                            return true;
                        }catch (Exception e){
                            // 没有能打开的支付应用：跳转支付失败
                            setResult(RESULT_PAY_FAIL);
                            finish();
                            return true;
                        }
                    }
                    if (url.startsWith("intent://")) {
                        //对于uri中携带intent协议的
                        try {
                            // The component and selector are cleared and BROWSABLE is added, so
                            // the parsed intent can only resolve to browsable activities. It does
                            // not return here; the checks below still run, and the method ends by
                            // returning true.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            context.startActivity(intent);
                        } catch (URISyntaxException | ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // For payWay "W", a URL with shuyufuCloseFlag=1 carries the outcome:
                    // resultCode=200 means finished and 203 means cancelled. Any other code falls
                    // through to the checks below.
                    if (url != null && payWay != null && payWay.equalsIgnoreCase("W")
                            && url.contains("shuyufuCloseFlag=1")) {
                        if (url.contains("resultCode=200")) {
                            setResult(RESULT_PAY_FINISH);
                            finish();
                            return true;
                        } else if (url.contains("resultCode=203")) {
                            setResult(RESULT_PAY_CANCEL);
                            finish();
                            return true;
                        }
                    }

                    if (payWay == null || (!payWay.equalsIgnoreCase("Z") && !payWay.equalsIgnoreCase("B"))){
                        if(url.contains("ydpay.finish")){
                            // 支付完成
                            setResult(RESULT_PAY_FINISH);
                            finish();
                            return true;
                        }
                    } else if(url.startsWith("https://ydpay.finish.com")){
                        // 支付完成
                        setResult(RESULT_PAY_FINISH);
                        finish();
                        return true;
                    }
                    // Because the method always returns true, URLs that match neither an earlier
                    // case nor http are dropped without loading.
                    if(url.startsWith("http") || url.startsWith("https") ){
                        Map<String,String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", view.getUrl());
                        view.loadUrl(url, extraHeaders);
                    }
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient());
            webView.setVerticalScrollBarEnabled(true);
            webView.loadUrl(mUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports a cancel before the default handling finishes the activity.
        setResult(RESULT_PAY_CANCEL);
        super.onBackPressed();
    }

}
