/*
 * Shows a "more games" screen, inflated by name from the "yd_moregame" layout. Its only control is
 * the title bar, which calls exit(false) on the login listener. Unlike the other fragments, it
 * does not clear the saved account first.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.ResUtils;

public class MoregameFragment extends BaseFragment{
    private View rootView;
    private RelativeLayout page_title;

    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host sets a listener before the fragment is created, and a fragment the framework
        // recreates takes its activity as the listener; the title click calls exit on it.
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
        // This stops a touch outside a dialog-styled host activity from dismissing the screen, so
        // the title bar is the way out.
        getActivity().setFinishOnTouchOutside(false);
        // The returned Bundle is unused, so the orientation given to newInstance does not change
        // anything in this fragment.
        getArguments();
        rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplication(),
                "layout", "yd_moregame"), container, false);
        initView();
        initEvent();
        return rootView;
    }

    public void initView(){
        // The title bar layout serves as the close control, since initEvent attaches the exit
        // action to it.
        page_title  = rootView.findViewById(ResUtils.getId("page_title"));
    }

    public void initEvent(){
        page_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false is passed to exit, the same value the back controls in the other fragments
                // use.
                onLoginFragmentListener.exit(false);
            }
        });
    }
    /**
     * Only the orientation is packed into the arguments, under the key "orientation".
     */
    public static MoregameFragment newInstance(int orientation){
        MoregameFragment fragment = new MoregameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * This override only passes the call to the superclass and adds no cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
