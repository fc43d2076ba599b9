/*
 * Holds the shared listener, account callback and main-thread Handler for login pages. Only the
 * Handler has a setter here; the other two are protected, so subclasses or same-package code
 * assign them.
 */
package com.bravitor.account.ui;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.listener.YDAccountCallback;

import java.io.Serializable;

/**
 * 登录流程各页面的基类。LoginServiceProxy 把当前页面放进消息的 Bundle（putSerializable），
 * 所以它是 Serializable；监听、回调和主线程 Handler 由宿主 Activity 设置。
 */
public class BaseFragment extends Fragment implements Serializable {

    protected OnLoginFragmentListener onLoginFragmentListener;
    protected YDAccountCallback mYDAccountCallback;
    protected Handler mainHandler;

    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }
}
