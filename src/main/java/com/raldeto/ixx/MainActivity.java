/*
 * Hosts the game: on start it obtains runtime permissions, shows a splash dialog and loads
 * param.conf into CommonUtil. It then either initializes the channel SDK and crash reporting or,
 * without an SDK, starts a chain of background requests. requestGameData fetches channel data and
 * checks for a forced package update; if there is none, handler message 2 runs requestVersionData,
 * whose completion posts message 0 to initEngine, which installs the engine view and sets isLoad.
 * isLoad and isLoginState gate each call into the engine and into script, and most lifecycle
 * callbacks are forwarded to U8SDK before the superclass.
 */
package com.raldeto.ixx;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.raldeto.sdk.U8SDK;
import com.raldeto.util.CommonUtil;
import com.raldeto.util.HttpUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
  public static final int AR_CHECK_UPDATE = 1;
  /**
   * Set in initPlatform and used by the update check, the request chain and reloadGame, so it is
   * null until initPlatform has run.
   */
  public static SplashDialog mSplashDialog;

  private IPlugin mPlugin = null;
  private IPluginRuntimeProxy mProxy = null;

  // 记录是否载入过引擎
  boolean isLoad = false;
  // 记录是否已按过一次返回键
  boolean isExit = false;

  // 处理引擎初始化和版本数据请求的消息
  private Handler handler = null;

  // 日志标签
  private final String TAG = "MainActivity";
  // 设置的APP_ID
  private String APP_ID = "YOUR_BUGLY_APP_ID";

  // 设置的APP_KEY
  private String APP_KEY = "YOUR_BUGLY_APP_KEY";

  private View mainView = null;
  //登录标识
  private boolean isLoginState = false;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    JSBridge.mMainActivity = this;

    // 0: 初始化引擎, 2: 请求版本数据
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        // The handler is created in onCreate without an explicit looper, so it is bound to the
        // main thread; messages sent from the request threads therefore run initEngine and
        // requestVersionData on the UI thread.
        if (msg.what == 0) {
          initEngine();
        } else if (msg.what == 2) {
          requestVersionData();
        }
      }
    };

    // When permissions are still missing, initPlatform is deferred until
    // onRequestPermissionsResult.
    if (checkPermission()) {
      initPlatform();
    }
  }

  /**
   * Returns true without prompting below API 23 or when the app targets below 23, since runtime
   * permissions don't apply there; otherwise it requests both permissions with code 200 as soon as
   * one is missing and returns false.
   */
  private boolean checkPermission() {
    if (Build.VERSION.SDK_INT >= 23) {
      int targetSdkVersion = MainActivity.this.getApplicationInfo().targetSdkVersion;

      if (targetSdkVersion >= 23) {
        String[] permissions =
            new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean systemCheck = true;
        for (int i = 0; i < permissions.length; i++) {
          int check = ContextCompat.checkSelfPermission(this, permissions[i]);
          if (check != PackageManager.PERMISSION_GRANTED) {
            systemCheck = false;
            break;
          }
        }
        if (!systemCheck) {
          ActivityCompat.requestPermissions(MainActivity.this, permissions, 200);
          return false;
        } else {
          return true;
        }
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  // 读取配置文件
  private Map<String, String> loadAssetsConfig(Activity context, String filename) {
    // Keys and values are trimmed before copying; if trimming makes two keys equal, the one
    // iterated first is kept. A missing or unreadable file is only logged, so CommonUtil.setParams
    // then receives an empty or partial map.
    Map<String, String> result = new HashMap<String, String>();
    try (InputStream fstream = context.getAssets().open(filename)) {
      Properties props = new Properties();
      props.load(new InputStreamReader(fstream, "UTF-8"));
      Set<Entry<Object, Object>> data = props.entrySet();
      String key = null;
      String value = null;
      for (Entry<Object, Object> row : data) {
        key = row.getKey().toString().trim();
        value = row.getValue().toString().trim();
        if (!result.containsKey(key)) {
          result.put(key, value);
        }
      }
    } catch (Exception e) {
      Log.e(CommonUtil.GAME_TAG, e.getMessage());
    }
    CommonUtil.setParams(result);
    Log.e(CommonUtil.GAME_TAG, "loadAssetsConfig: " + result);
    return result;
  }

  /**
   * The call is dropped, not queued, until initEngine has set isLoad, and it runs on the UI
   * thread; for action "exitGame" the script run is JSBridge.exitGame().
   */
  public void callJS(String action) {
    if (isLoad) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ConchJNI.RunJS(String.format("JSBridge.%s()", action));
        }
      });
    }
  }

  /**
   * jsonStr is inserted verbatim as the argument, so it must be a valid script expression:
   * ("visibilityChange", "false") runs JSBridge.visibilityChange(false).
   */
  public void callJS(String action, String jsonStr) {
    if (isLoad) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ConchJNI.RunJS(String.format("JSBridge.%s(%s)", action, jsonStr));
        }
      });
    }
  }

  /**
   * Returns true only after showing the update tip with forcePack's url, when forcePack's ver
   * differs in any way from the installed version name; for example, ver 1.2 against an installed
   * 1.1 shows the tip. getJSONObject and getString throw rather than return null, so a missing
   * forcePack, ver or url ends in the catch and returns false. A true result stops the request
   * chain before the engine starts.
   */
  public boolean checkPackageUpdate() {
    try {
      JSONObject otherObj = CommonUtil.getOtherObj();
      if (otherObj != null) {
        if (otherObj.getJSONObject("forcePack") != null) {
          JSONObject forcePackObj = otherObj.getJSONObject("forcePack");
          if (forcePackObj != null) {
            String verStr = forcePackObj.getString("ver");
            String urlStr = forcePackObj.getString("url");
            if (!verStr.equals(CommonUtil.getVerName())) {
              mSplashDialog.showUpdateTip(urlStr);
              return true;
            }
          }
        }
      }
    } catch (JSONException e) {
      Log.i(CommonUtil.GAME_TAG, e.getMessage());
    }
    return false;
  }

  public void initEngine() {
    // 读取配置和引擎初始化
    InputStream in = getClass().getResourceAsStream("/assets/" + "config.ini");
    // config.ini is read as the classpath resource /assets/config.ini and passed to the engine
    // config before the engine objects are built.
    config.GetInstance().init(in);
    mProxy = new RuntimeProxy(MainActivity.this);
    mPlugin = new GameEngine(MainActivity.this);
    mPlugin.game_plugin_set_runtime_proxy(mProxy);
    mPlugin.game_plugin_set_option("localize", "false");
    String gameUrl = CommonUtil.getGameUrl();

    mPlugin.game_plugin_set_option("gameUrl", gameUrl);
    mPlugin.game_plugin_init(5);
    // 引擎View
    View gameView = mPlugin.game_plugin_get_view();
    // isLoad is set only after the engine view is installed, which opens callJS and the pause,
    // resume, reload and destroy paths into the engine.
    setContentView(gameView);

    // 标志引擎已加载
    isLoad = true;
  }

  public void initPlatform() {
    // The splash style is looked up by name at runtime; getIdentifier yields 0 if no such style
    // exists.
    int loadStyleId = getResources().getIdentifier("Splash", "style", getPackageName());

    mSplashDialog = new SplashDialog(MainActivity.this, loadStyleId);
    // 显示splash
    mSplashDialog.showSplash(false);

    loadAssetsConfig(this, "param.conf");

    // Only the no-SDK branch starts requestGameData here, after pointing GKPlatform.context at
    // this activity.
    if (CommonUtil.hasSdk()) {
      Log.i(CommonUtil.GAME_TAG, "initGKPlatform");
      // 初始化SDK
      GKPlatform.init(this);

      // 初始化Bugly
      CrashReport.initCrashReport(getApplicationContext(), APP_ID, false);
    } else {
      Log.i(CommonUtil.GAME_TAG, "noSdk");
      GKPlatform.context = MainActivity.this;
      requestGameData();
    }
  }

  /**
   * Returns true unless network checking is enabled in the engine config and there is no active
   * network that is both available and connected; with checking off, ConnectivityManager is never
   * queried.
   */
  public boolean isOpenNetwork(Context context) {
    boolean bUsing = true;
    if (config.GetInstance().m_bCheckNetwork) {
      ConnectivityManager connManager =
          (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
      if (connManager.getActiveNetworkInfo() == null
          || !connManager.getActiveNetworkInfo().isAvailable()
          || !connManager.getActiveNetworkInfo().isConnected()) {
        bUsing = false;
      }
    }
    return bUsing;
  }

  @Override
  protected void onDestroy() {
    U8SDK.getInstance().onDestroy();
    super.onDestroy();
    // mPlugin is created only in initEngine, so the engine is destroyed only if it was loaded.
    if (isLoad) {
      mPlugin.game_plugin_onDestory();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key never reaches super.onKeyDown: either the channel SDK's exit runs or the script
    // decides via exitGame. Before the engine loads, callJS drops the call, so in the non-channel
    // path back does nothing. Other keys get the default handling.
    boolean bReturnSuper = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // 判断是否需要调用渠道自带的退出
      if (CommonUtil.isUseChannelExit()) {
        callJS("reConPressFunc");
        GKPlatform.exitSdk();
      } else {
        callJS("exitGame");
      }
      bReturnSuper = false;
    }
    return bReturnSuper ? super.onKeyDown(keyCode, event) : bReturnSuper;
  }

  @Override
  public void onNewIntent(Intent intent) {
    U8SDK.getInstance().onNewIntent(intent);
    super.onNewIntent(intent);
  }

  @Override
  protected void onPause() {
    U8SDK.getInstance().onPause();
    super.onPause();
    // Engine pause and the visibility event are sent only after platformLogin and engine load;
    // reloadGame clears the login flag again.
    if (isLoginState && isLoad) {
      mPlugin.game_plugin_onPause();
      callJS("visibilityChange", "false");
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    Log.i(CommonUtil.GAME_TAG, "onRequestPermissionsResult...");
    // initPlatform runs after any permission response, whatever the request code or grant results,
    // so setup continues even if permissions are denied.
    initPlatform();
    U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onRestart() {
    U8SDK.getInstance().onRestart();
    super.onRestart();
  }

  @Override
  protected void onResume() {
    U8SDK.getInstance().onResume();
    super.onResume();
    if (isLoginState && isLoad) {
      mPlugin.game_plugin_onResume();
      callJS("visibilityChange", "true");
    }
  }

  @Override
  public void onStart() {
    U8SDK.getInstance().onStart();
    super.onStart();
  }

  @Override
  public void onStop() {
    U8SDK.getInstance().onStop();
    super.onStop();
  }

  public void openHref(String url) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    // If no app can handle the URL, a toast asks the user to install a browser; otherwise a
    // chooser is always shown rather than a default handler.
    if (intent.resolveActivity(getPackageManager()) != null) {
      ComponentName componentName = intent.resolveActivity(getPackageManager());
      Log.d("componentName = ", componentName.getClassName());
      startActivity(Intent.createChooser(intent, "请选择浏览器"));
    } else {
      Toast.makeText(getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
    }
  }

  public void platformLogin() {
    // Enables forwarding of pause and resume to the engine and to script.
    isLoginState = true;
  }

  public void reloadGame() {
    // Runs on the UI thread so it can show the splash. It does nothing before the engine is
    // loaded, and it clears isLoginState so pause and resume stay unforwarded until platformLogin
    // is called again.
    runOnUiThread(new Runnable() {
      public void run() {
        Log.i(CommonUtil.GAME_TAG, "hull reloadGame");
        if (isLoad) {
          isLoginState = false;
          mSplashDialog.showSplash(true);
          JSBridge.reloadGame();
        }
      }
    });
  }

  public void requestGameData() {
    // Network work runs on a new thread, and the current time in milliseconds is appended as the
    // query string so each request URL differs. The chain continues with message 2 only when the
    // JSON parses and no forced update is pending; a parse failure or a forced update leaves the
    // splash up and the engine uninitialized.
    new Thread(new Runnable() {
      @Override
      public void run() {
        String channelKey = GKPlatform.getChannelKey();
        final String channelUrl = String.format("%s/client/%s/channel.json?%s",
            CommonUtil.getApiUrl(), channelKey, new Date().getTime());
        Log.i(CommonUtil.GAME_TAG, "channelUrl:" + channelUrl);
        HttpUtil.reqHttp(channelUrl, new HttpUtil.HttpListener() {
          @Override
          public void onListener(String result) {
            Log.i(CommonUtil.GAME_TAG, "channelData: " + result);
            try {
              JSONObject channelObj = new JSONObject(result);
              CommonUtil.setInitDatas(channelObj);

              // Splash换背景
              mSplashDialog.changeLoadingBg();

              // 检查APK包是否需要更新
              boolean hasForcePack = checkPackageUpdate();
              if (!hasForcePack) {
                handler.sendEmptyMessage(2);
              }
            } catch (JSONException e) {
              Log.i(CommonUtil.GAME_TAG, e.getMessage());
            }
          }
        });
      }
    }).start();
  }

  public void requestVersionData() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        String versionUrl = CommonUtil.getVersionUrl();
        // An empty version URL skips the request and goes straight to initEngine. A malformed
        // response is only printed, and initEngine still runs with whatever version data
        // CommonUtil already holds.
        if ("".equals(versionUrl)) {
          handler.sendEmptyMessage(0);
        } else {
          HttpUtil.reqHttp(versionUrl, new HttpUtil.HttpListener() {
            @Override
            public void onListener(String result) {
              try {
                JSONObject versionObj = new JSONObject(result);
                CommonUtil.setVersionDatas(versionObj);
              } catch (JSONException e) {
                e.printStackTrace();
              }
              handler.sendEmptyMessage(0);
            }
          });
        }
      }
    }).start();
  }

  /**
   * requestCode is the request code for the settings activity. Choosing "no" finishes the
   * hosting activity.
   */
  public void settingNetwork(final Context context, final int requestCode) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        try {
          String sdkVersion = Build.VERSION.SDK;
          Intent intent = null;
          // Build.VERSION.SDK is the API level as a string: above 10 the generic wireless settings
          // action is used, while older levels open the settings component explicitly. Any
          // exception, including a failed cast of context to Activity, is only printed.
          if (Integer.valueOf(sdkVersion) > 10) {
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
          } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
          }
          ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        ((Activity) context).finish();
      }
    });

    AlertDialog alert = builder.create();
    // Touches outside don't dismiss the dialog, but the back key still can, closing it without
    // running either button.
    alert.setCanceledOnTouchOutside(false);
    alert.show();
  }
}
