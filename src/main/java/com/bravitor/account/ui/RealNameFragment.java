/*
 * Shows a real-name form that sends a person's name and ID number, along with the logged-in uid,
 * to the account service. newInstance puts the close-button switch into the arguments, and
 * onCreateView reads it before initView decides whether the close button can be seen. Clicking
 * bind checks the fields in order and builds a signed query string. It then passes that string to
 * LoginSDKActivity.mServiceProxy.submit. The public field realNameNo keeps the last number that
 * was submitted, and getBirthday reads it.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.net.SignUtils;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.MutilChannelPackageUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameFragment extends BaseFragment {
    private View rootView;
    private EditText real_name;
    private EditText realname_number;
    private Button btn_binding;
    private Button btn_close;
    /**
     * Starts empty and is set only inside the bind click handler, so getBirthday returns "" until
     * the user has clicked bind once.
     */
    public String realNameNo = "";
    public int identityBoxSwitch;
    private String TAG = "RealNameFragment";

    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the framework recreates takes its activity as the listener.
        if (null == onLoginFragmentListener && getActivity() instanceof OnLoginFragmentListener) {
            onLoginFragmentListener = (OnLoginFragmentListener) getActivity();
        }
        // Creation fails here when neither setOnLoginFragmentListener nor the host activity
        // supplied a listener.
        if (null == onLoginFragmentListener) {
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Copies the static login callback from LoginSDKActivity into the inherited field each
        // time the view is built.
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();
        // A touch outside the host activity's window will not finish it, so the form can only be
        // left by its own buttons.
        getActivity().setFinishOnTouchOutside(false);
        // getArguments() must not be null, so the fragment has to come from newInstance. This runs
        // before initView, which reads the value, and a missing key reads as 0.
        identityBoxSwitch = getArguments().getInt("identityBoxSwitch");
        rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplication(), "layout", "yd_realname"), container, false);

        initView();
        initEvent();
        return rootView;
    }

    public void initView() {
        real_name = (EditText) rootView.findViewById(ResUtils.getId("real_name"));
        realname_number = (EditText) rootView.findViewById(ResUtils.getId("realname_number"));
        btn_binding = (Button) rootView.findViewById(ResUtils.getId("btn_binding"));
        btn_close = (Button) rootView.findViewById(ResUtils.getId("btn_close"));
        // When the switch is 1, the close button is INVISIBLE: it keeps its layout space but
        // cannot be tapped, so only bind remains.
        if (identityBoxSwitch == 1) {
            btn_close.setVisibility(View.INVISIBLE);
        }
    }

    public String getBirthday() {
        if (TextUtils.isEmpty(realNameNo)) {
            return "";
        }
        // Only lengths of 15 and 18 are handled; any other length gives "".
        if (realNameNo.length() != 15 & realNameNo.length() != 18) {
            return "";
        }
        // An 18-character value yields characters 6 to 13. A 15-character value yields "19"
        // followed by characters 6 to 11, so "850312" at that position becomes "19850312".
        return realNameNo.length() == 18 ? realNameNo.substring(6, 14) : "19" + realNameNo.substring(6, 12);
    }

    public void initEvent() {
        btn_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String real_name_str = real_name.getText().toString();
                // Stored in the field rather than a local variable so getBirthday can read it
                // later.
                realNameNo = realname_number.getText().toString();
                String uid = "";
                // 获取用户名
                String loginStr = PreferenceUtils.getPrefString("cur_account", "{}");
                try {
                    JSONObject jsonParams = new JSONObject(loginStr);
                    uid = jsonParams.optString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Checks run in a fixed order: name, number, a length of 15 or 18, then uid. Only
                // the first failure gets an error and focus, and nothing is sent.
                if (TextUtils.isEmpty(real_name_str)) {
                    real_name.setError("请输入名字");
                    real_name.requestFocus();
                } else if (TextUtils.isEmpty(realNameNo)) {
                    realname_number.setError("请输入身份证号");
                    realname_number.requestFocus();
                } else if ((realNameNo.length() != 15) & (realNameNo.length() != 18)) {
                    realname_number.setError("身份证号位数不正确");
                    realname_number.requestFocus();
                } else if (TextUtils.isEmpty(uid)) {
                    real_name.setError("未登陆，需重新登陆");
                    real_name.requestFocus();
                } else {
                    String channelValue = MutilChannelPackageUtils.getChannelFromMeta(getActivity());
                    // An empty channel from the manifest metadata falls back to "yd".
                    if (channelValue.isEmpty()) {
                        channelValue = "yd";
                    }
                    String url = "";
                    HashMap<String, Object> data = new HashMap<>();
                    try {
                        data.put("appID", AccountUtils.getAPPID());
                        data.put("realName", real_name_str);
                        data.put("identityNo", realNameNo);
                        data.put("channelId", channelValue);
                        data.put("uid", uid);

                        // The sign is computed over the map while realName is still raw. realName
                        // is URL-encoded afterwards, and only for the query string, so the signed
                        // text and the sent text differ for that field.
                        String sign = PackageUtils.mapToString(data);
                        sign = SignUtils.getSign16(sign, AccountUtils.getOpenKey());
                        // The one-argument encode uses the platform default charset, whereas
                        // realName is encoded explicitly as UTF-8.
                        sign = URLEncoder.encode(sign);
                        data.put("realName", URLEncoder.encode(data.get("realName").toString(), "UTF-8"));
                        url = PackageUtils.mapToString(data);
                        url = url + "&sign=" + sign;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LoginSDKActivity.mServiceProxy.submit(url);
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close ends the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

    }

    /**
     * The given value is the one onCreateView reads under "identityBoxSwitch"; 1 hides the close
     * button.
     */
    public static RealNameFragment newInstance(int identitySwitch) {
        final RealNameFragment fragment = new RealNameFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("identityBoxSwitch", identitySwitch);
        fragment.setArguments(bundle);
        return fragment;

    }
}
