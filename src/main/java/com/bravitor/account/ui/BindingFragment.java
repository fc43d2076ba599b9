/*
 * Shows a screen with bind, unbind and back controls for the account saved in preferences. The
 * bind button reads the "cur_account" JSON and the per-uid auto-login flag and builds a
 * user-center URL from them. It sends that URL to mainHandler as an OPEN_WEB_VIEW message and then
 * finishes the host activity. The unbind button sends CLOSE_WEB_VIEW and finishes the activity.
 * The back control clears the saved account and exits through the listener.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingFragment extends BaseFragment{
    private View rootView;
    private TextView tv_header_back;
    private Button btn_bind;
    private Button btn_unbind;

    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host sets a listener before the fragment is created, and a fragment the framework
        // recreates takes its activity as the listener; the back button calls exit on it.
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
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();
        // This stops a touch outside a dialog-styled host activity from closing the screen, so the
        // user must leave through one of the buttons.
        getActivity().setFinishOnTouchOutside(false);
        // The returned Bundle is discarded, so the orientation stored by newInstance has no effect
        // inside this fragment.
        getArguments();
        rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplication(),
                "layout", "yd_bangding"), container, false);
        initView();
        initEvent();
        return rootView;
    }

    public void initView(){
        tv_header_back  = rootView.findViewById(ResUtils.getId("tv_header_back"));
        btn_bind        = rootView.findViewById(ResUtils.getId("btn_bind"));
        btn_unbind      = rootView.findViewById(ResUtils.getId("btn_unbind"));
    }

    public void initEvent(){
        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Message activityMsg = new Message();
                    Bundle b = new Bundle();
                    // With nothing saved, the default "{}" parses cleanly and optString yields ""
                    // for both keys, so the flag key becomes "auto_logined_".
                    String userInfoJson = PreferenceUtils.getPrefString("cur_account", "{}");
                    JSONObject object = new JSONObject(userInfoJson);
                    String userName = object.optString("userName");
                    String uid = object.optString("uid");
                    // A missing flag counts as true, so the URL carries autoLogin=1 unless false
                    // was stored for that uid.
                    boolean isAutoLogin = PreferenceUtils.getPrefBoolean("auto_logined_" + uid, true);
                    // The user name is URL-encoded, so a name such as "a b" is sent as "a+b". The
                    // app ID and open key are inserted as returned.
                    String  url = String.format("https://user.accounts.example/center/v41/index.html?userName=%s&appID=%s&platform=android&autoLogin=%d&openKey=%s&page=Bindtel",
                            URLEncoder.encode(userName), AccountUtils.getAPPID(), isAutoLogin ? 1 : 0, AccountUtils.getOpenKey());
                    b.putString("url", url);
                    activityMsg.setData(b);
                    activityMsg.what = AppConfig.OPEN_WEB_VIEW;
                    // The message is sent before finish, so the web view opens even though this
                    // activity is closing.
                    mainHandler.sendMessage(activityMsg);
                    getActivity().finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        btn_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!=null){
                    mainHandler.sendEmptyMessage(AppConfig.CLOSE_WEB_VIEW);
                    getActivity().finish();
                }
            }
        });
        tv_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the account here mirrors the back control in
                // AuthenticationNoticeFragment, so the next bind attempt would see empty fields.
                PreferenceUtils.setPrefString("cur_account", "{}");
                onLoginFragmentListener.exit(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.onStop();
    }

    /**
     * Only the orientation is stored, under the key "orientation".
     */
    public static BindingFragment newInstance(int orientation){
        BindingFragment fragment = new BindingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }
}
