/*
 * Drives the account login screen with two tabs: a user-name and password form, and a phone form
 * where a texted verification code takes the password's place. Saved accounts come from the
 * "account_password" preference, a JSON object of per-account objects holding userName, tel, uid,
 * passwd, loginTime and sometimes caller. The most recent account is pre-filled, and all of them
 * are listed newest first in a drop-down that can delete entries. Login, code and
 * phone-registration requests all go out through LoginSDKActivity.mServiceProxy. The shared
 * login_view flag tells the button handlers and the countdown timer which tab is on screen, and
 * onCreateView must run first because it stores the inflater and builds rootView, which both tab
 * builders fill.
 */
package com.bravitor.account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.activity.YdWebPayActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.net.SignUtils;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.AppUtils;
import com.bravitor.account.util.DimenUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.RegularUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;
import com.bravitor.account.util.security.MD5Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {

    /*
        登录、忘记密码上面控制按钮是
        common_login_tip 常规登录  phone_login_tip 手机登录，点击时间就是两个方法
     */
    private LinearLayout common_login_tip, phone_login_tip;

    // 已记录账号的下拉列表弹窗
    private PopupWindow popupWindow;
    /**
     * Root of the inflated login layout. It is null until onCreateView, so showCommonLogin and
     * showPhoneLogin can only run after that.
     */
    private View rootView;
    private TextView more_game;
    /**
     * Reassigned on every tab switch. On the password tab it opens RetrieveFragment; on the phone
     * tab the same id is the request-code button whose label the countdown rewrites.
     */
    private TextView forget_password;
    //登录按钮
    private Button login, login2;
    // 游客快速登陆
    private Button quick_login;
    /**
     * Content view of the saved-account popup; showCommonLogin inflates a new one each time it
     * runs.
     */
    private ListView listview;
    private ImageView recoreded_username;
    /**
     * userNameEdit and passwordEdit are rebound by each tab builder to the fields of the layout it
     * just inflated. On the phone tab, passwordEdit carries the verification code.
     */
    private EditText userNameEdit;
    private EditText passwordEdit;
    /**
     * Kept from onCreateView so the tab builders can inflate their forms later, when a tab header
     * is clicked.
     */
    private LayoutInflater login_inflater;
    /**
     * Static, so every LoginFragment instance shares one list. updateUserList rebuilds it, and
     * myBaseAdapter and the row delete button read it and shrink it by position.
     */
    private static List<String> userList = new ArrayList<String>();
    private LinearLayout login_btn_layout;
    private LinearLayout login_btn_layout2;
    /**
     * Replaced with a fresh 60-second timer by each showPhoneLogin call, and started only after a
     * code request passes validation.
     */
    private CountDownTimer timeCount;
    /**
     * Whole seconds left on the code countdown, 0 when none is running. showPhoneLogin uses it to
     * restore the button label after a tab switch.
     */
    private int countingNumber = 0;
    /**
     * Taken from the arguments set by newInstance; it stays 0 when the fragment has no arguments.
     */
    private int orientation;
    private TextView agreement_text;
    /**
     * Checked by default in initEvent. All three login buttons refuse to proceed while it is
     * unchecked.
     */
    private CheckBox ydAgreementCheckBox;
    //判断显示常规登录还是手机登录，true时为常规登录界面
    private boolean login_view = true;

    /**
     * Color of the active tab's text and underline; GRAY_COLOR marks the inactive tab.
     */
    private int BLUE_COLOR = Color.rgb(16, 97, 197);
    private int GRAY_COLOR = Color.rgb(0x9e, 0x9e, 0x9e);

    public LoginFragment() {
    }

    /**
     * Must be called before the fragment is created, unless the host activity implements
     * OnLoginFragmentListener; otherwise onCreate throws.
     */
    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the framework recreates takes its activity as the listener.
        if (onLoginFragmentListener == null && getActivity() instanceof OnLoginFragmentListener) {
            onLoginFragmentListener = (OnLoginFragmentListener) getActivity();
        }
        // Fails at creation time, because later clicks call startFragment on this listener without
        // a null check.
        if (onLoginFragmentListener == null) {
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    /**
     * Signs in without user input when the "cur_account" preference holds both a user name and a
     * password. The per-account flag "auto_logined_<uid>" defaults to true, so an account with no
     * stored flag logs in automatically; for example, uid 42 reads "auto_logined_42". The stored
     * passwd is forwarded as is, whereas the button handlers hash a typed password. Parse errors
     * are printed, and the user is left to log in manually.
     */
    private void tryAutoLogin() {
        // 自动登录
        String curUserInfo = PreferenceUtils.getPrefString("cur_account", "{}");

        JSONObject userJson = null;
        try {
            userJson = new JSONObject(curUserInfo);
            String userName = userJson.optString("userName");
            String password = userJson.optString("passwd");
            String uid = userJson.optString("uid");
            // optString returns "" for a missing key, so these emptiness checks are what filter
            // out absent fields.
            if (userName != null && !userName.equals("") && password != null && !password.equals("")) {
                boolean isAutoLogin = PreferenceUtils.getPrefBoolean("auto_logined_" + uid, true);
                if (isAutoLogin) {
                    PreferenceUtils.setPrefBoolean("auto_logining", true);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userName", userName);
                    jsonObject.put("passwd", password);

                    // Same request shape as the button handlers: a JSON string with userName and
                    // passwd, plus the action "login".
                    LoginSDKActivity.mServiceProxy.login(jsonObject.toString(), "login");
                }

            }

        } catch (JSONException je) {
            je.printStackTrace();
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Stored before initEvent, because the tab builders inflate their forms with it.
        login_inflater = inflater;
        // Runs before the view exists, so the request may already be sent while the form is still
        // being built.
        tryAutoLogin();
        // Stops taps outside a dialog-style host activity from closing the login screen.
        getActivity().setFinishOnTouchOutside(false);

        // Refreshes the inherited callback field from LoginSDKActivity each time the view is
        // created.
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();

        if (getArguments() != null) {
            orientation = getArguments().getInt("orientation");
        }

        // Builds rootView and chooses the starting tab; it has to finish before rootView is
        // returned.
        initEvent(inflater, container);
        return rootView;
    }

    // 显示常规登陆
    public void showCommonLogin() {
        // Rebuilds the password tab from scratch. It recolors the tab headers, swaps the
        // login_input container to the common layout, rebinds the edit fields, wires the
        // saved-account drop-down and pre-fills the most recently used account. Because the views
        // are replaced, text typed on the other tab is discarded.
        login_view = true;
        ((TextView) rootView.findViewById(ResUtils.getId("common_login_text"))).setTextColor(BLUE_COLOR);
        ((TextView) rootView.findViewById(ResUtils.getId("tel_login_text"))).setTextColor(GRAY_COLOR);
        rootView.findViewById(ResUtils.getId("common_login_line")).setBackgroundColor(BLUE_COLOR);
        rootView.findViewById(ResUtils.getId("tel_login_line")).setBackgroundColor(GRAY_COLOR);

        // A new list is made on each call. The item listener below is attached whether or not the
        // drop-down arrow is shown.
        listview = (WrapListView) LayoutInflater.from(getActivity()).inflate(ResUtils.getLayout("yd_pop_view"), null);

        LinearLayout login_input = (LinearLayout) rootView.findViewById(ResUtils.getId("login_input"));

        // Clearing first keeps exactly one form in the container when the tabs are switched
        // repeatedly.
        login_input.removeAllViews();
        login_input.addView(login_inflater.inflate(ResUtils.getLayout("yd_commonlogin_layout"), login_input, false));
        userNameEdit = (EditText) login_input.findViewById(ResUtils.getId("username"));
        passwordEdit = (EditText) login_input.findViewById(ResUtils.getId("password"));
        forget_password = (TextView) login_input.findViewById(ResUtils.getId("forget_password"));
        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginFragmentListener.startFragment(new RetrieveFragment());
            }
        });
        recoreded_username = (ImageView) login_input.findViewById(ResUtils.getId("recoreded_username"));

        // The arrow is hidden only when no account has been saved, treating a blank preference and
        // "{}" alike.
        String userJsonString = PreferenceUtils.getPrefString("account_password", "");
        if (TextUtils.isEmpty(userJsonString) || userJsonString.equals("{}")) {
            recoreded_username.setVisibility(View.INVISIBLE);
        } else {
            recoreded_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Re-read at click time, so accounts deleted through the drop-down since the
                    // tab was built are taken into account.
                    String userJsonString = PreferenceUtils.getPrefString("account_password", "");
                    if (!TextUtils.isEmpty(userJsonString) && !userJsonString.equals("{}")) {
                        updateUserList();
                        listview.setAdapter(myBaseAdapter);
                        listview.setBackgroundColor(0);
                        listview.setVisibility(View.VISIBLE);
                        listview.setVerticalScrollBarEnabled(true);
                        // The arrow toggles: a second tap while the popup is showing closes it
                        // instead of opening another.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            popupWindow = new PopupWindow(getActivity());
                            // Width matches the user-name field. Height is fixed at 80dp, and the
                            // list scrolls beyond that.
                            popupWindow.setWidth(userNameEdit.getWidth());
                            popupWindow.setHeight(DimenUtils.dp2px(WebViewJsFunction.mContext, 80));
                            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                            popupWindow.setContentView(listview);
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.update();
                            popupWindow.setTouchable(true);
                            popupWindow.setFocusable(true);
                            // Anchored directly below the user-name field, with no offset.
                            popupWindow.showAsDropDown(userNameEdit, 0, 0);
                        }
                    }
                }
            });
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Choosing an account fills the password with the placeholder from
                // GlobalUtils.genSePassword(), not a real password. The login handlers detect that
                // exact value and substitute the stored passwd.
                String userName = listview.getAdapter().getItem(position).toString();
                userNameEdit.setText(userName);
                if (!TextUtils.isEmpty(userName)) {
                    passwordEdit.setText(GlobalUtils.genSePassword());
                } else {
                    passwordEdit.setText("");
                }
                popupWindow.dismiss();
            }
        });

        // Pre-fill picks the entry with the largest loginTime; for example, entries at 100 and 250
        // yield the 250 one. The comparison is strict, so on a tie the first entry iterated wins,
        // and an entry whose loginTime is 0 or missing is never chosen.
        String account = PreferenceUtils.getPrefString("account_password", "");
        boolean empty = TextUtils.isEmpty(account);
        try {
            if (!empty) {
                JSONObject jsObject = new JSONObject(account);
                Iterator<String> userNameIter = jsObject.keys();
                String defaultUser = "";
                String tel = "";
                String caller = "";
                long loginTime = 0;

                while (userNameIter.hasNext()) {
                    String tmpUid = userNameIter.next();
                    JSONObject tmpUserJson = jsObject.optJSONObject(tmpUid);
                    if (tmpUserJson != null) {
                        long tmpTime = tmpUserJson.optLong("loginTime");
                        if (tmpTime > loginTime) {
                            loginTime = tmpTime;
                            defaultUser = tmpUserJson.optString("userName");
                            // getString throws when tel is absent. That jumps to the catch below
                            // and leaves the fields unfilled.
                            tel = tmpUserJson.getString("tel");
                            if (tmpUserJson.has("caller")) {
                                caller = tmpUserJson.getString("caller");
                            }

                        }
                    }
                }

                // Accounts created by phone registration are shown by their phone number when one
                // is stored; all others are shown by user name.
                if (!TextUtils.isEmpty(caller) && caller.equals("telRegist")) {
                    if (!TextUtils.isEmpty(tel)) {
                        userNameEdit.setText(tel);
                    } else {
                        userNameEdit.setText(defaultUser);
                    }
                } else {
                    userNameEdit.setText(defaultUser);
                }

                // The placeholder goes in only when a user name was found, so with no usable entry
                // the password stays blank.
                if (!TextUtils.isEmpty(defaultUser)) {
                    String passwd = GlobalUtils.genSePassword();
                    passwordEdit.setText(passwd);
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    // 显示手机登陆
    public void showPhoneLogin() {
        // Rebuilds the phone tab: a phone-number field, a code field, and a button that requests a
        // code and starts a countdown. The button label is taken from countingNumber, so returning
        // to this tab mid-countdown shows, for example, "37秒" instead of the request text.
        login_view = false;
        // A new timer on each call, 60000 ms long and ticking every 1000 ms, so onTick fires about
        // once a second.
        timeCount = new TimeCount(60 * 1000, 1000);
        ((TextView) rootView.findViewById(ResUtils.getId("common_login_text"))).setTextColor(GRAY_COLOR);
        ((TextView) rootView.findViewById(ResUtils.getId("tel_login_text"))).setTextColor(BLUE_COLOR);
        rootView.findViewById(ResUtils.getId("common_login_line")).setBackgroundColor(GRAY_COLOR);
        rootView.findViewById(ResUtils.getId("tel_login_line")).setBackgroundColor(BLUE_COLOR);
        LinearLayout login_input = (LinearLayout) rootView.findViewById(ResUtils.getId("login_input"));
        login_input.removeAllViews();
        login_input.addView(login_inflater.inflate(ResUtils.getLayout("yd_phonelogin_layout"), login_input, false));
        login_input.findViewById(ResUtils.getLayout("yd_commonlogin_layout"));
        userNameEdit = (EditText) login_input.findViewById(ResUtils.getId("username"));
        passwordEdit = (EditText) login_input.findViewById(ResUtils.getId("password"));
        forget_password = (TextView) login_input.findViewById(ResUtils.getId("forget_password"));
        if (countingNumber == 0) {
            forget_password.setText("获取验证码");
        } else {
            forget_password.setText(countingNumber + "秒");
        }

        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty number is checked first, then the format via RegularUtils.isMobile.
                // Each error is set on the field, and focus moves there.
                String mtel = userNameEdit.getText().toString();
                if (TextUtils.isEmpty(mtel)) {
                    String str = getActivity().getApplicationContext().getResources()
                            .getString(ResUtils.getString("yd_retrieve_phone_num_can_not_be_null"));
                    userNameEdit.setError(str);
                    userNameEdit.requestFocus();
                } else if (!TextUtils.isEmpty(mtel) && !RegularUtils.isMobile(mtel)) {
                    String str = getActivity().getApplicationContext().getResources()
                            .getString(ResUtils.getString("yd_retrieve_phone_format_is_illegal"));
                    userNameEdit.setError(str);
                    userNameEdit.requestFocus();
                } else {
                    // The countdown starts as soon as the request is handed to the proxy, whatever
                    // the request's outcome.
                    toGetVerifyCode(mtel);
                    if (timeCount != null) {
                        timeCount.start();
                    }
                }
            }
        });
    }

    /**
     * Swaps the visible button row to login_btn_layout2, the same swap initEvent makes when saved
     * accounts exist. The views must already exist, so call this only after onCreateView.
     */
    public void enableQuickLogin() {
        login_btn_layout.setVisibility(View.INVISIBLE);
        login_btn_layout2.setVisibility(View.VISIBLE);
    }

    private void initEvent(final LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without attaching; onCreateView returns it for the framework to attach.
        rootView = inflater.inflate(ResUtils.getLayout("yd_login"), container, false);
        login = (Button) rootView.findViewById(ResUtils.getId("common_login"));
        login2 = (Button) rootView.findViewById(ResUtils.getId("common_login2"));
        quick_login = (Button) rootView.findViewById(ResUtils.getId("tourist_login"));
        common_login_tip = (LinearLayout) rootView.findViewById(ResUtils.getId("common_login_tip"));
        phone_login_tip = (LinearLayout) rootView.findViewById(ResUtils.getId("phone_login_tip"));
        common_login_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommonLogin();
            }
        });
        phone_login_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneLogin();
            }
        });
        ydAgreementCheckBox = (CheckBox) rootView.findViewById(ResUtils.getId("agreement_box"));
        ydAgreementCheckBox.setChecked(true);
        agreement_text = (TextView) rootView.findViewById(ResUtils.getId("agreement_text"));
        more_game = (TextView) rootView.findViewById(ResUtils.getId("more_game"));
        login_btn_layout = (LinearLayout) rootView.findViewById(ResUtils.getId("login_btn_layout"));
        login_btn_layout2 = (LinearLayout) rootView.findViewById(ResUtils.getId("login_btn_layout2"));

        // The starting tab depends on saved accounts. With none, the phone tab is shown with the
        // first button row; with any, the password tab is shown with the second row.
        String account = PreferenceUtils.getPrefString("account_password", "");
        boolean empty = TextUtils.isEmpty(account);
        if (empty) {
            showPhoneLogin();
        } else {
            showCommonLogin();
            login_btn_layout.setVisibility(View.INVISIBLE);
            login_btn_layout2.setVisibility(View.VISIBLE);
        }
        agreement_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),
                        YdWebPayActivity.class);
                // The result goes back to the host activity under request code 2, not to this
                // fragment.
                i.putExtra("action", "agreement");
                i.putExtra("url", "https://user.account-portal.example/help/user-agreement.html");
                getActivity().startActivityForResult(i, 2);
            }
        });
        more_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginFragmentListener.startFragment(new MoregameFragment());
            }
        });
        //常规登录
        login.setOnClickListener(new View.OnClickListener() {
            // Branches on login_view. On the password tab it validates in this order: empty user,
            // empty password, user-name rule, password rule, and stops at the first failure; the
            // placeholder password skips the password rule. On the phone tab, the password field
            // holds the texted code and is passed to toRigist.
            @Override
            public void onClick(View v) {
                if (!ydAgreementCheckBox.isChecked()) {
                    ToastUtils.showLong(getActivity(), "请勾选用户协议");
                    return;
                }
                if (login_view) {
                    // Hides the soft keyboard before any validation error is shown.
                    AppUtils.hideKeyWord(getActivity(), v);

                    String user = userNameEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    // True only while the field still holds the exact placeholder set by pre-fill
                    // or the drop-down. Changing even one character makes it false.
                    boolean isDefaultPasswd = password.equals(GlobalUtils.genSePassword());

                    if (TextUtils.isEmpty(user)) {
                        String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_please_input_account"));
                        userNameEdit.setError(str);
                        userNameEdit.requestFocus();
                    } else if (TextUtils.isEmpty(password)) {
                        String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_please_input_psw"));
                        passwordEdit.setError(str);
                        passwordEdit.requestFocus();
                    } else if (!GlobalUtils.checkLoginUserName(user)) {
                        String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_account_input_error_tip"));
                        userNameEdit.setError(str);
                        userNameEdit.requestFocus();

                    } else if (!(isDefaultPasswd || GlobalUtils.checkPasswd(password))) {
                        String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_psw_input_error_tip"));
                        passwordEdit.setError(str);
                        passwordEdit.requestFocus();
                    } else {
                        try {
                            // Finds the saved account whose userName or tel equals the typed name
                            // and sends its stored passwd unchanged; if none matches, the
                            // placeholder itself is sent. A saved entry lacking userName or tel
                            // makes get throw JSONException, and so does a blank preference in the
                            // JSONObject constructor; either way the login call is skipped.
                            if (isDefaultPasswd) {
                                // 占位密码时使用已保存账号的密码
                                String account = PreferenceUtils.getPrefString("account_password", "");
                                JSONObject accountListObject = new JSONObject(account);
                                Iterator<String> iterator = accountListObject.keys();
                                while (iterator.hasNext()) {
                                    String uid = iterator.next();
                                    JSONObject userInfo = accountListObject.optJSONObject(uid);
                                    if (userInfo != null) {
                                        if (userInfo.get("userName") != null) {
                                            if (userInfo.get("userName").equals(user) ||
                                                    userInfo.get("tel").equals(user)) {
                                                password = userInfo.getString("passwd");
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A typed password is sent as its MD5 digest rather than as typed.
                                password = MD5Utils.md5(password);
                            }
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userName", user);
                            jsonObject.put("passwd", password);
                            LoginSDKActivity.mServiceProxy.login(jsonObject.toString(), "login");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    //以下是手机登录的处理
                    String user = userNameEdit.getText().toString();
                    String password = passwordEdit.getText().toString();

                    // The number is checked with RegularUtils.isMobile; the code is only checked
                    // for being non-empty.
                    if (TextUtils.isEmpty(user) || !RegularUtils.isMobile(user)) {
                        String str = getActivity().getApplicationContext().getResources()
                                .getString(ResUtils.getString("yd_retrieve_please_input_legal_phone_number"));
                        userNameEdit.setError(str);
                        userNameEdit.requestFocus();
                    } else if (TextUtils.isEmpty(password)) {
                        String str = getActivity().getApplicationContext().getResources()
                                .getString(ResUtils.getString("yd_retrieve_please_input_psw"));
                        passwordEdit.setError(str);
                        passwordEdit.requestFocus();
                    } else {
                        // The code is passed first and the number second, matching toRigist's
                        // parameter order.
                        toRigist(password, user);
                    }
                }

            }
        });
        login2.setOnClickListener(new View.OnClickListener() {
            // Same validation and request as the login button above, plus a log of the user name.
            // initEvent decides which of the two button rows is visible.
            @Override
            public void onClick(View v) {
                if (!ydAgreementCheckBox.isChecked()) {
                    ToastUtils.showLong(getActivity(), "请勾选用户协议");
                    return;
                }
                if (login_view) {
                    AppUtils.hideKeyWord(getActivity(), v);

                    String user = userNameEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    // Logs the typed user name at error level under the tag hz.
                    Log.e("hz", "user:" + user);
                    boolean isDefaultPasswd = password.equals(GlobalUtils.genSePassword());

                    if (TextUtils.isEmpty(user)) {
                        String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_please_input_account"));
                        userNameEdit.setError(str);
                        userNameEdit.requestFocus();
                    } else if (TextUtils.isEmpty(password)) {
                        String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_please_input_psw"));
                        passwordEdit.setError(str);
                        passwordEdit.requestFocus();
                    } else if (!GlobalUtils.checkLoginUserName(user)) {
                        String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_account_input_error_tip"));
                        userNameEdit.setError(str);
                        userNameEdit.requestFocus();

                    } else if (!(isDefaultPasswd || GlobalUtils.checkPasswd(password))) {
                        String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_psw_input_error_tip"));
                        passwordEdit.setError(str);
                        passwordEdit.requestFocus();
                    } else {

                        try {
                            if (isDefaultPasswd) {
                                // 占位密码时使用已保存账号的密码
                                String account = PreferenceUtils.getPrefString("account_password", "");
                                JSONObject accountListObject = new JSONObject(account);
                                Iterator<String> iterator = accountListObject.keys();
                                while (iterator.hasNext()) {
                                    String uid = iterator.next();
                                    JSONObject userInfo = accountListObject.optJSONObject(uid);
                                    if (userInfo != null) {
                                        if (userInfo.get("userName") != null) {
                                            if (userInfo.get("userName").equals(user) ||
                                                    userInfo.get("tel").equals(user)) {
                                                password = userInfo.getString("passwd");
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {

                                password = MD5Utils.md5(password);
                            }
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userName", user);
                            jsonObject.put("passwd", password);
                            LoginSDKActivity.mServiceProxy.login(jsonObject.toString(), "login");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    //以下是手机登录的处理
                    String user = userNameEdit.getText().toString();
                    String password = passwordEdit.getText().toString();

                    if (TextUtils.isEmpty(user) || !RegularUtils.isMobile(user)) {
                        String str = getActivity().getApplicationContext().getResources()
                                .getString(ResUtils.getString("yd_retrieve_please_input_legal_phone_number"));
                        userNameEdit.setError(str);
                        userNameEdit.requestFocus();
                    } else if (TextUtils.isEmpty(password)) {
                        String str = getActivity().getApplicationContext().getResources()
                                .getString(ResUtils.getString("yd_retrieve_please_input_psw"));
                        passwordEdit.setError(str);
                        passwordEdit.requestFocus();
                    } else {
                        toRigist(password, user);
                    }
                }

            }
        });
        quick_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ydAgreementCheckBox.isChecked()) {
                    ToastUtils.showLong(getActivity(), "请勾选用户协议");
                    return;
                }
                // A tap sends a quick-register request only while "is_quick_register" is false or
                // unset. Once the flag is true, this button does nothing here.
                boolean isQuickRegistered = PreferenceUtils.getPrefBoolean("is_quick_register", false);
                if (!isQuickRegistered) {
                    // The request body is an empty JSON object.
                    LoginSDKActivity.mServiceProxy.quickRegister("{}");
                }
            }
        });

    }

    /**
     * Factory that puts the orientation in the arguments Bundle. The framework keeps that Bundle
     * when it recreates the fragment, and onCreateView reads the value back.
     */
    public static LoginFragment newInstance(int orientation) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Rebuilds the shared userList from "account_password", newest login first. An entry's display
     * name is its tel when caller is "telRegist" and tel is non-empty, and its userName otherwise.
     * The list is cleared first and filled only after the whole JSON parses, so a missing
     * userName, tel or loginTime in any entry leaves it empty.
     */
    public void updateUserList() {
        userList.clear();
        String userJsonString = PreferenceUtils.getPrefString("account_password", "");
        List<Long> timeList = new ArrayList<Long>();
        // Keyed by loginTime, so two entries with the same time share one map slot, and the
        // later-read name fills both list positions.
        Map<Long, String> timeToName = new HashMap<Long, String>();

        if (!userJsonString.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(userJsonString);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject userInfoJsonObject = jsonObject.getJSONObject(key);
                    String userName = userInfoJsonObject.getString("userName");
                    String tel = userInfoJsonObject.getString("tel");
                    String caller = userInfoJsonObject.optString("caller");
                    long userLoginTime = userInfoJsonObject.getLong("loginTime");
                    timeList.add(userLoginTime);

                    if (!TextUtils.isEmpty(caller) && caller.equals("telRegist")) {
                        if (TextUtils.isEmpty(tel)) {
                            timeToName.put(userLoginTime, userName);
                        } else {
                            timeToName.put(userLoginTime, tel);
                        }
                    } else {
                        timeToName.put(userLoginTime, userName);
                    }
                }

                // Sorts in descending order by returning 1 when the second time is larger; for
                // example, [100, 300, 200] becomes [300, 200, 100].
                Collections.sort(timeList, new Comparator<Long>() {
                    @Override
                    public int compare(Long time1, Long time2) {
                        return time2 > time1 ? 1 : (time2.longValue() == time1.longValue() ? 0 : -1);
                    }
                });
                for (Long key : timeList) {
                    userList.add(timeToName.get(key));
                }
            } catch (JSONException je) {
                Log.e("hz", "" + je.getMessage());
            }
        }
    }


    /**
     * Backs the drop-down with the static userList; positions map directly onto list indices.
     */
    private BaseAdapter myBaseAdapter = new BaseAdapter() {

        @Override
        public int getCount() {

            return userList.size();
        }

        @Override
        public Object getItem(int position) {

            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call without reusing convertView.
            View newView = getActivity().getLayoutInflater().inflate(ResUtils.getLayout("yd_userinfo_item"), null);
            ImageView item_delete_btn = (ImageView) newView.findViewById(ResUtils.getId("item_delete_btn"));
            final TextView item_userid = (TextView) newView.findViewById(ResUtils.getId("item_userid"));
            final int pos = position;
            // The delete button is hidden when only one account is listed, so the last remaining
            // account cannot be deleted from here.
            if (getCount() == 1) {
                item_delete_btn.setVisibility(View.INVISIBLE);
            } else {
                item_delete_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes every saved account whose userName or tel equals the row's text,
                        // keyed by that account's uid field, then drops the row. A missing
                        // userName, tel or uid in an entry stops the scan at that entry, but the
                        // row is still removed from the list.
                        String accountList = PreferenceUtils.getPrefString("account_password", "{}");
                        if (!TextUtils.isEmpty(accountList)) {
                            try {
                                JSONObject jsonObject = new JSONObject(accountList);
                                Iterator<String> it = jsonObject.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    JSONObject userInfoJsonObject = jsonObject.getJSONObject(key);
                                    String userName = userInfoJsonObject.getString("userName");
                                    String tel = userInfoJsonObject.getString("tel");
                                    String uid = userInfoJsonObject.getString("uid");

                                    if (!TextUtils.isEmpty(userList.get(pos)) && (userName.equals(userList.get(pos)) || tel.equals(userList.get(pos)))) {
                                        PreferenceUtils.removeJsonKey("account_password", uid);
                                    }
                                }
                            } catch (JSONException je) {
                                Log.e("hz", "" + je.getMessage());
                            }
                        }
                        // pos is the row index from when this view was built. After removal,
                        // notifyDataSetChanged rebinds the rows, so later indices shift down by
                        // one.
                        userList.remove(pos);
                        notifyDataSetChanged();
                    }
                });
            }
            item_userid.setTextSize(DimenUtils.dp2px(WebViewJsFunction.mContext, 5));
            item_userid.setTextColor(Color.BLACK);
            item_userid.setText(userList.get(position));
            item_userid.setPadding(DimenUtils.dp2px(WebViewJsFunction.mContext, 15), 0, 0, DimenUtils.dp2px(WebViewJsFunction.mContext, 5));
            return newView;
        }
    };

    /**
     * Builds the signed form body for a code request. appID, tel and codeType 4 are joined by
     * PackageUtils.mapToString and signed with the open key through SignUtils.getSign16, and the
     * URL-encoded signature is appended as sign. If building fails, the error is printed and an
     * empty body is still passed to getVerifi.
     */
    private void toGetVerifyCode(String tel) {
        String content = "";
        HashMap<String, Object> params = new HashMap<>();
        try {
            params.put("appID", AccountUtils.getAPPID());
            params.put("tel", tel);
            params.put("codeType", 4);
            String sign = SignUtils.getSign16(PackageUtils.mapToString(params), AccountUtils.getOpenKey());
            // The one-argument URLEncoder.encode uses the platform's default charset.
            sign = URLEncoder.encode(sign);
            content = PackageUtils.mapToString(params) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }

        LoginSDKActivity.mServiceProxy.getVerifi(content);
    }

    /**
     * Same signing scheme as toGetVerifyCode, with verifyCode, tel, ext from PackageUtils.buildExt
     * and the channel from YdPay, sent through telRigist. The signed text and the body prefix are
     * both produced by mapToString from the same params map. On failure, an empty body is sent.
     */
    private void toRigist(String code, String tel) {

        String content = "";
        HashMap<String, Object> params = new HashMap<>();
        try {
            params.put("appID", AccountUtils.getAPPID());
            params.put("verifyCode", code);
            params.put("tel", tel);
            params.put("ext", PackageUtils.buildExt(getActivity()));
            params.put("channelId", YdPay.getInstance().getChannelInfo());
            String sign = SignUtils.getSign16(PackageUtils.mapToString(params), AccountUtils.getOpenKey());
            sign = URLEncoder.encode(sign);
            content = PackageUtils.mapToString(params) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginSDKActivity.mServiceProxy.telRigist(content);
    }

    /**
     * Drives the code button's countdown and mirrors the remaining seconds into countingNumber.
     * Label updates are skipped while the password tab is showing, because forget_password then
     * points at the retrieve link.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            countingNumber = 0;
            // getActivity is null once the fragment is detached, and this check avoids reading
            // resources then. countingNumber is reset either way, so the next phone tab shows the
            // request text.
            if (!login_view && getActivity() != null) {
                String str = getActivity().getApplicationContext().getResources()
                        .getString(ResUtils.getString("yd_retrieve_send_business_code"));
                forget_password.setText(str);
                // Re-enables the button that onTick disabled.
                forget_password.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division of the remaining milliseconds; for example, 37800 ms left gives 37.
            countingNumber = (int) (millisUntilFinished / 1000);
            if (!login_view) {
                forget_password.setEnabled(false);
                forget_password.setText(millisUntilFinished / 1000 + "秒");
            }
        }
    }
}
