package com.bravitor.account.listener;

import android.support.v4.app.Fragment;

/**
 * 登录页面中的 Fragment 通过它切换页面或关闭登录界面。
 */
public interface OnLoginFragmentListener {

    /**
     * Shows the given page inside the login screen.
     */
    void startFragment(Fragment fragment);

    /**
     * @param finish true 关闭登录界面；false 回到初始页面
     */
    void exit(boolean finish);
}
