/*
 * Abstract activity base that fixes the setup order. super.onCreate runs first, so the window and
 * any restored state exist before a hook runs, and all three hooks run again whenever the activity
 * is recreated.
 */
package com.bravitor.account.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * SDK 页面的基类：onCreate 里依次调用 initView、initData、initEvent。
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();
}
