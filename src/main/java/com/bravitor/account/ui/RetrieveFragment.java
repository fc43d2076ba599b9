/*
 * Runs a password-reset screen: the user gives a phone number, a verification code and a new
 * password. The code button checks the phone number and calls mServiceProxy.getCode, passing
 * codeTimerHandler. On the main thread, that handler starts a 60-second TimeCount on success or
 * shows a toast on failure. The confirm button checks all three fields and sends a retrieve
 * request whose password has been through MD5Utils.md5. The eye icon switches the password field
 * between plain and masked input, and onDestroy cancels the countdown.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.net.JsonResult;
import com.bravitor.account.util.AppUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.RegularUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;
import com.bravitor.account.util.YDLogger;
import com.bravitor.account.util.security.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveFragment extends BaseFragment {
    private View rootView;
    private EditText phone;
    private EditText verifyCode;
    private EditText password;
    private TextView btn_code;
    private Button btn_confirm;
    private ImageView yd_back;
    private ImageView yd_inputtype;
    /**
     * Starts true, so the first tap on the eye takes the else branch: it masks the password and
     * shows the closed-eye icon.
     */
    private boolean showPwd = true;

    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the framework recreates takes its activity as the listener.
        if (null == onLoginFragmentListener && getActivity() instanceof OnLoginFragmentListener) {
            onLoginFragmentListener = (OnLoginFragmentListener) getActivity();
        }
        if (null == onLoginFragmentListener) {
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();
        getActivity().setFinishOnTouchOutside(false);
        getArguments();
        rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplication(), "layout", "yd_resetpassword"), container, false);
        // The total is 60000 ms in 1000 ms steps. The timer is rebuilt with each view but only
        // started by codeTimerHandler after a successful code request.
        timeCount = new TimeCount(60000L, 1000);
        initView();
        initEvent();
        return rootView;
    }

    public void initView() {
        yd_back = (ImageView) rootView.findViewById(ResUtils.getId("yd_back"));
        btn_code = (TextView) rootView.findViewById(ResUtils.getId("btn_code"));
        phone = (EditText) rootView.findViewById(ResUtils.getId("phone"));
        verifyCode = (EditText) rootView.findViewById(ResUtils.getId("verifyCode"));
        password = (EditText) rootView.findViewById(ResUtils.getId("password"));
        yd_inputtype = (ImageView) rootView.findViewById(ResUtils.getId("yd_inputtype"));
        btn_confirm = (Button) rootView.findViewById(ResUtils.getId("btn_confirm"));

    }

    public void initEvent() {
        yd_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is left to the listener rather than handled here.
                onLoginFragmentListener.exit(false);
            }
        });
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone_str = phone.getText().toString();
                // An empty number is rejected first, then one that RegularUtils.isMobile refuses.
                // Each rejection returns before any request is made.
                if (TextUtils.isEmpty(phone_str)) {
                    String str_phonenum_can_not_be_null = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_phone_num_can_not_be_null"));
                    phone.setError(str_phonenum_can_not_be_null);
                    phone.requestFocus();
                    return;
                } else if (!TextUtils.isEmpty(phone_str) && !RegularUtils.isMobile(phone_str)) {
                    String str_phone_format_is_illegal = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_phone_format_is_illegal"));
                    phone.setError(str_phone_format_is_illegal);
                    phone.requestFocus();
                    return;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // This guard always passes here, because empty numbers have already
                        // returned above.
                        if (!TextUtils.isEmpty(phone_str)) {
                            jsonObject.put("tel", phone_str);
                        }
                        // The body is JSON with tel and codeType 1. codeTimerHandler is passed
                        // along, and its handleMessage acts on a JsonResult in msg.obj.
                        jsonObject.put("codeType", 1);
                        YDLogger.self("onClick jsonObject : " + jsonObject.toString());
                        LoginSDKActivity.mServiceProxy.getCode(jsonObject.toString(), codeTimerHandler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before checking, so any error shown stays in view.
                AppUtils.hideKeyWord(getActivity(), v);
                String phone_str = phone.getText().toString();
                String verifyCode_str = verifyCode.getText().toString();
                String password_str = password.getText().toString();
                // Checks run in order: phone present and valid, code present, password present,
                // then GlobalUtils.checkPasswd. The first failure sets an error and takes focus.
                if (TextUtils.isEmpty(phone_str) || !RegularUtils.isMobile(phone_str)) {
                    String strings = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_legal_phone_number"));
                    phone.setError(strings);
                    phone.requestFocus();
                } else if (TextUtils.isEmpty(verifyCode_str)) {
                    String strings = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_verificationcode"));
                    verifyCode.setError(strings);
                    verifyCode.requestFocus();
                } else if (TextUtils.isEmpty(password_str)) {
                    String strings = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_psw"));
                    password.setError(strings);
                    password.requestFocus();
                } else if (!GlobalUtils.checkPasswd(password_str)) {
                    String strings = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_psw_input_error_tip"));
                    password.setError(strings);
                    password.requestFocus();
                } else if (!GlobalUtils.checkPasswd(password_str)) {
                    String strings = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_psw_input_error_tip"));
                    password.setError(strings);
                    password.requestFocus();
                } else {
                    // The password is replaced by MD5Utils.md5 of itself before the JSON is built,
                    // so passwd and checkPass carry the same hashed value.
                    password_str = MD5Utils.md5(password_str);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tel", phone_str);
                        jsonObject.put("passwd", password_str);
                        jsonObject.put("verifyCode", verifyCode_str);
                        jsonObject.put("checkPass", password_str);
                        YDLogger.self("onClick retrieve");
                        // Unlike getCode, no handler is passed, so this fragment gets no callback
                        // for the result.
                        LoginSDKActivity.mServiceProxy.retrieve(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        yd_inputtype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showOrHiddenPwdWithInputType();
            }
        });
    }

    private CountDownTimer timeCount;
    /**
     * An inner class, so each tick reads btn_code and getActivity() of the enclosing fragment.
     * That is why onDestroy cancels it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            String strings = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_send_business_code"));
            btn_code.setText(strings);
            btn_code.setEnabled(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // The button stays disabled for the whole countdown, so no new code can be requested
            // until onFinish runs.
            btn_code.setEnabled(false);
            String yd_retrieve_str_second = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_str_second"));
            // Integer division drops the remainder: 59400 ms shows 59 followed by the localized
            // seconds suffix.
            btn_code.setText(millisUntilFinished / 1000 + yd_retrieve_str_second);

        }
    }

    /**
     * Bound to the main looper, so handleMessage can update views whatever thread posts the
     * message.
     */
    private Handler codeTimerHandler = new Handler(Looper.getMainLooper()) {//希望主线程调用
        public void handleMessage(android.os.Message msg) {
            Object obj = msg.obj;
            // Drops the message if the fragment has no activity any more, and ignores anything
            // that is not a JsonResult.
            if (obj instanceof JsonResult && getActivity() != null) {
                JsonResult jsonResult = (JsonResult) obj;

                if (jsonResult.isSuccess()) {
                    // The countdown starts only after the server reports success, so a failed
                    // request leaves the button enabled for another try.
                    if (timeCount != null) {
                        timeCount.start();
                    }
                } else {
                    String getString = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_fail_to_get_business_code"));
                    // The toast joins the localized failure text, a full-width colon and the
                    // server's own message.
                    ToastUtils.showShort(getActivity(), getString + "：" + jsonResult.getMessage());
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止倒计时，避免页面销毁后回调访问已分离的 Activity
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * Puts the value in the arguments under "orientation"; onCreateView calls getArguments() but
     * does not read that key.
     */
    public static RetrieveFragment newInstance(int orientation) {
        final RetrieveFragment retrieveFragment = new RetrieveFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        retrieveFragment.setArguments(bundle);
        return retrieveFragment;
    }

    private void showOrHiddenPwdWithInputType() {
        Log.e("hz", "showOrHiddenPwdWithInputType");
        // Each call flips showPwd and sets the icon and input type to match. Because only the
        // variation flag changes, the field stays TYPE_CLASS_TEXT in both states.
        if (!showPwd) {
            showPwd = true;
            yd_inputtype.setImageResource(ResUtils.getDrawable("yd_openeye"));
            //明文显示
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        } else {
            showPwd = false;
            yd_inputtype.setImageResource(ResUtils.getDrawable("yd_closeeye"));
            //密文显示
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

}
