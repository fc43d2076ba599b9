/*
 * Shows a real-name verification notice for an account described by a JSON string passed in the
 * arguments. onCreateView parses that JSON into identityBoxSwitch, uid and userName, inflates the
 * layout, and then initView and initEvent run in that order, since the listeners need the views
 * found first. identityBoxSwitch decides which buttons are visible. Either binding button hands
 * the same switch value to LoginSDKActivity.goRealNameFragment. The back control clears the stored
 * current account and exits through the listener, and the unbinding button closes the web view and
 * finishes the host activity.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationNoticeFragment extends BaseFragment{
    private View rootView;
    private String TAG = "AuthenticationNoticeFragment";
    private TextView tv_header_back;
    private Button btn_unbinding;
    private Button btn_binding;
    private LinearLayout binding_layout;
    private Button btn_binding2;
    /**
     * Stays 0 unless the arguments carry it; a value of 1 shows only btn_binding2, and any other
     * value shows the binding_layout group instead.
     */
    private int identityBoxSwitch;
    private TextView text_title;
    /**
     * Empty defaults remain when the info is missing, empty or "{}", so the title then shows only
     * its fixed label.
     */
    private String uid = "";
    private String userName = "";

    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A listener is set through setOnLoginFragmentListener before the fragment is added, and a
        // fragment the framework recreates takes its activity as the listener; the back button
        // calls exit on it without a null check.
        if(onLoginFragmentListener==null && getActivity() instanceof OnLoginFragmentListener){
            onLoginFragmentListener = (OnLoginFragmentListener) getActivity();
        }
        if(onLoginFragmentListener==null){
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The callback is fetched from a static on LoginSDKActivity each time the view is built,
        // not from the arguments.
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();
        try {
            if (getArguments() != null){
                String realname_info = getArguments().getString("realname_info");
                // getInt and getString throw on a missing key, and fields are assigned in order;
                // with {"identityBoxSwitch":1} alone the switch becomes 1, the uid lookup throws,
                // and uid and userName keep their empty defaults.
                if(!TextUtils.isEmpty(realname_info) && !realname_info.equals("{}")) {
                    JSONObject realnameInfo = new JSONObject(realname_info);
                    identityBoxSwitch = realnameInfo.getInt("identityBoxSwitch");
                    uid = realnameInfo.getString("uid");
                    userName = realnameInfo.getString("userName");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The layout id is looked up by name at runtime through MResource rather than through a
        // generated R constant.
        rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplication(),
                "layout", "yd_authentication"), container, false);
        initView();
        initEvent();
        return rootView;
    }
    public void initView(){
        tv_header_back  = rootView.findViewById(ResUtils.getId("tv_header_back"));
        btn_unbinding   = rootView.findViewById(ResUtils.getId("btn_unbinding"));
        btn_binding2    = rootView.findViewById(ResUtils.getId("btn_binding2"));
        btn_binding     = rootView.findViewById(ResUtils.getId("btn_binding"));
        binding_layout  = rootView.findViewById(ResUtils.getId("binding_layout"));
        // INVISIBLE keeps the hidden views' space, so swapping between the two sets does not shift
        // the rest of the layout.
        if(identityBoxSwitch == 1){
            binding_layout.setVisibility(View.INVISIBLE);
            btn_binding2.setVisibility(View.VISIBLE);
        }else{
            binding_layout.setVisibility(View.VISIBLE);
            btn_binding2.setVisibility(View.INVISIBLE);
        }
        text_title = rootView.findViewById(ResUtils.getId("text_title"));
        text_title.setText("您的账号:" + userName);
    }

    public void initEvent(){
        tv_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting "cur_account" to "{}" before exiting means later readers of that
                // preference, which use optString, get empty userName and uid.
                PreferenceUtils.setPrefString("cur_account", "{}");
                onLoginFragmentListener.exit(false);
            }
        });

        btn_unbinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After detachment getActivity is null, so the click does nothing: no close
                // message is sent and no activity is finished.
                if(getActivity()!=null){
                    // The close request goes to mainHandler before finish, so whatever owns the
                    // web view gets it even though this activity is ending.
                    mainHandler.sendEmptyMessage(AppConfig.CLOSE_WEB_VIEW);
                    getActivity().finish();
                }
            }
        });

        btn_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both binding buttons pass the same identityBoxSwitch, so the real-name screen
                // can tell which layout variant started it.
                LoginSDKActivity.goRealNameFragment(identityBoxSwitch);
            }
        });

        btn_binding2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginSDKActivity.goRealNameFragment(identityBoxSwitch);
            }
        });
    }

    /**
     * The info string should be a JSON object with identityBoxSwitch, uid and userName; anything
     * else leaves the defaults in place, as traced in onCreateView.
     */
    public static AuthenticationNoticeFragment newInstance(String info){
        AuthenticationNoticeFragment fragment = new AuthenticationNoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("realname_info", info);
        fragment.setArguments(bundle);
        return fragment;
    }
}
