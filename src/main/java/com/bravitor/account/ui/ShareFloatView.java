/*
 * Shows a draggable share button as a window added over the current activity, snaps it to the
 * nearer side edge on release, and fades it to 70% opacity a few seconds later. getInstance
 * records the activity; only its first call builds the single instance and runs init, which adds
 * the window and starts the fade timer. Touch events move the window and set mDraging, which the
 * click listener checks before opening a dialog that can copy a stored download URL or remove the
 * button. The timer posts to a main-looper handler so the fade runs on the main thread. destroy
 * tears everything down and clears the singleton, so the next getInstance starts over.
 */
package com.bravitor.account.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravitor.account.util.DimenUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 分享悬浮窗的创建和显示
 */
@SuppressLint("NewApi")
public class ShareFloatView implements View.OnTouchListener {

    /**
     * 单例
     */
    private static ShareFloatView mShareFloatViewInstance = null;
    /**
     * 用于隐藏logo的Timer定时任务
     */
    private TimerTask mTimerTask;
    /**
     * Created once per instance. destroy cancels it together with the instance, so scheduling only
     * happens on a live instance.
     */
    private Timer mTimer;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 屏幕的高度和宽度
     */
    private int mScreenHeight;
    /**
     * Read once in the constructor and never refreshed; the handler and the snap on release
     * compare x against half of mScreenWidth.
     */
    private int mScreenWidth;
    /**
     * mStartX/mStartY hold the raw down point and mStopX/mStopY the raw up point; only their
     * difference is used, to decide whether the touch was a drag.
     */
    private float mStartX;
    private float mStartY;
    private float mStopX;
    private float mStopY;
    private WindowManager mWindowManager;
    /**
     * Shared by init, onTouch and the handler: each edits x, y or alpha here and pushes the change
     * with updateViewLayout.
     */
    private WindowManager.LayoutParams mWmParams;
    /**
     * Static and overwritten on every getInstance call, even when the instance already exists, so
     * the dialog, clipboard and preferences use the latest activity. The window manager stays the
     * one taken at init.
     */
    private static Activity mCurActivity = null;
    /**
     * Logo view和选择view
     */

    private LinearLayout mContentLayout;
    private ImageView mIvFloatLogo;
    /**
     * Only HANDLER_TYPE_HIDE_LOGO is ever sent; the handler fades on any message code.
     */
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    /**
     * 是否靠右，是否拖动，是否可以隐藏
     */
    private boolean mIsRight;
    private boolean mDraging;
    /**
     * timerForHide sets this to true, and the handler fades only while it is true.
     */
    private boolean mCanHide = true;
    private boolean isClick = false;
    /**
     * 记录本次触摸屏幕的坐标
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private float mTouchCurrentX;
    private float mTouchCurrentY;
    /**
     * Set at the end of init, after addView; until then the handler ignores messages.
     */
    private boolean isInitSuccess = false;

    /**
     * 构造方法
     */
    private ShareFloatView(Context cxt) {
        // Construction alone adds no window; getInstance must follow it with init.
        mContext = cxt;
        mScreenHeight = GlobalUtils.getScreenHight(cxt);
        mScreenWidth = GlobalUtils.getScreenWidth(cxt);
        mTimer = new Timer();
    }

    /**
     * @return ShareFloatView
     */
    public static synchronized ShareFloatView getInstance(Context cxt, Activity activity) {
        // Assigned before the null check because init reads mCurActivity. On later calls cxt is
        // ignored.
        mCurActivity = activity;
        if (mShareFloatViewInstance == null) {
            mShareFloatViewInstance = new ShareFloatView(cxt);
            mShareFloatViewInstance.init(cxt);
        }
        return mShareFloatViewInstance;
    }


    @SuppressLint("HandlerLeak")
    final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isInitSuccess || mContentLayout == null) {
                return;
            }
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                Log.e("hz", "HANDLER_TYPE_HIDE_LOGO");
            }
            if (mCanHide) {
                /**
                 * 判断 Logo 放在左边还是右边
                 */
                mIsRight = mWmParams.x >= mScreenWidth / 2;
                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
                if (!mIsRight) {
                    layout.gravity = Gravity.LEFT;
                } else {
                    layout.gravity = Gravity.RIGHT;
                }
                mIvFloatLogo.setLayoutParams(layout);
                mWmParams.alpha = 0.7f;
                // Skips the update once the layout has been removed from the window, e.g. after
                // destroy.
                if (mContentLayout.isAttachedToWindow()) {
                    mWindowManager.updateViewLayout(mContentLayout, mWmParams);
                }
            }
        }

    };


    /**
     * Reacts only when the clicked view's id resolves to yd_share_float. mDraging was already set
     * on ACTION_UP, because the touch listener runs before the view's own click dispatch.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ResUtils.getId("yd_share_float")) {
                if (!mDraging) {
                   createAlertDialog();
                }
            }
        }
    };

    /**
     * The dialog is shown first, and size, gravity, content view and transparent background are
     * then applied to its window. Copy copies and closes it; the checkbox closes it and removes
     * the whole floating button.
     */
    private void createAlertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mCurActivity);
        LayoutInflater inflater = LayoutInflater.from(mCurActivity);
        View v = inflater.inflate(ResUtils.getLayout("yd_share"), null);
        Button yd_copy_btn = (Button) v.findViewById(ResUtils.getId("yd_copy_btn"));
        CheckBox checkbox = (CheckBox)v.findViewById(ResUtils.getId("check_box"));
        final Dialog dialog = builder.create();
        dialog.show();
        yd_copy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipBoard();
                dialog.cancel();
            }
        });

        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // Clears the singleton, so a later getInstance builds and adds a fresh button.
                ShareFloatView.this.destroy();
            }
        });
        Window window = dialog.getWindow();
        //设置大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DimenUtils.dp2px(mCurActivity, 300);
        lp.height = DimenUtils.dp2px(mCurActivity, 200);
        //设置位置
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setContentView(v);
        window.setBackgroundDrawableResource(android.R.color.transparent);


    }


    /**
     * 复制下载链接到剪贴板
     */
    private void copyToClipBoard() {
        // Preferences are initialised against the current activity before the read. A missing or
        // empty "download_url" shows the failure toast and leaves the clipboard unchanged.
        PreferenceUtils.initPreferenceUtils(mCurActivity);
        String urlAdress = PreferenceUtils.getPrefString("download_url", "");
        if (TextUtils.isEmpty(urlAdress)) {
            ToastUtils.showLong(mContext, "复制失败");
            return;
        } else {
            ClipboardManager cm = (ClipboardManager) mCurActivity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", urlAdress);
            cm.setPrimaryClip(mClipData);
            ToastUtils.showLong(mContext, "复制成功");
        }

    }

    /**
     * 初始化 Logo 窗口
     */
    private void init(Context context) {
        mContext = context;
        // Added as an application window through the activity's window manager. FLAG_NOT_FOCUSABLE
        // keeps key input going to the activity beneath.
        mWindowManager = (WindowManager) mCurActivity.getSystemService(Context.WINDOW_SERVICE);
        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;

        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 获取屏幕的高度和宽度
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int winHeight = dm.heightPixels;
        int winWidth = dm.widthPixels;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner; e.g. 1080x2400
        // gives x 972 and y 80.
        mWmParams.y = winHeight / 30;
        mWmParams.x = (int) (winWidth * 0.9);
        mContentLayout = new LinearLayout(mContext);
        LayoutInflater inflater = LayoutInflater.from(mCurActivity);
        // Replaces the LinearLayout created just above with the inflated layout, which is the one
        // actually added.
        mContentLayout = (LinearLayout) inflater.inflate(ResUtils.getLayout("yd_share_menu_view"), null);

        mIvFloatLogo = (ImageView) mContentLayout.findViewById(ResUtils.getId("iv_share_float"));
        // Touch and click listeners both sit on the root layout, so a drag and a tap reach the
        // same view.
        mContentLayout.setOnTouchListener(this);
        mContentLayout.setOnClickListener(mClickListener);
        mWindowManager.addView(mContentLayout, mWmParams);
        if (null == mTimer) {
            mTimer = new Timer();
        }
        isInitSuccess = true;
        // Starts the first fade countdown right after the window appears.
        timerForHide();
    }


    /**
     * 移除定时任务
     */
    private void removeTimerTask() {
        // Only the pending task is cancelled; mTimer stays alive for the next timerForHide.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @SuppressLint("NewApi")
    private void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        try {
            // The task cancels itself after its first run, so despite the period each scheduling
            // fades at most once.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = mTimerHandler.obtainMessage();
                    message.what = HANDLER_TYPE_HIDE_LOGO; // 发动消息，请求隐藏
                    mTimerHandler.sendMessage(message);
                    // 取消定时任务
                    cancel();
                }
            };
            // schedule(TimerTask task, long delay, long period):安排指定的任务task在指定的延迟delay后进行固定延迟peroid的执行。
            if (mCanHide) {
                // First fade 6 s after scheduling.
                mTimer.schedule(mTimerTask, 6000, 3000);
            }
        } catch (Exception e) {
        }
    }



    /**
     * Logo的拖动监听
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event cancels a pending fade, and ACTION_UP schedules a new one, so the fade
        // comes 6 s after the last release.
        removeTimerTask();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDraging = false;
                // Casting to int drops fractions, so deltas on move are whole pixels.
                mTouchStartX = (int) event.getRawX();
                mTouchStartY = (int) event.getRawY();
                mStartX = (int) event.getRawX();
                mStartY = (int) event.getRawY();
                isClick = false;
                break;
            case MotionEvent.ACTION_UP:
                timerForHide();
                mStopX = event.getRawX();
                mStopY = event.getRawY();
                // Snaps to the nearer side, e.g. width 1080 and x 700 gives x 1080 and right.
                // Alpha returns to full because the fade lowered it to 0.7.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(mContentLayout, mWmParams);

                // A touch counts as a drag when the finger moved at least 3 px from its down point
                // in raw screen coordinates (the window follows the finger, so view coordinates
                // barely change), e.g. down at (10,10), up at (14,11) gives dx 4, so it is a
                // drag. The click listener checks mDraging to skip opening the dialog after a
                // drag.
                if (Math.abs(mStartX - mStopX) >= 3
                        || Math.abs(mStartY - mStopY) >= 3) {
                    mDraging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mTouchCurrentX = (int) event.getRawX();
                mTouchCurrentY = (int) event.getRawY();
                // Adds only the step since the last event, e.g. from 500 to 520 moves x by 20.
                mWmParams.x += mTouchCurrentX - mTouchStartX;
                mWmParams.y += mTouchCurrentY - mTouchStartY;
                mWindowManager.updateViewLayout(mContentLayout, mWmParams);
                mTouchStartX = mTouchCurrentX;
                mTouchStartY = mTouchCurrentY;
                isClick = true;
                break;
        }
        // Returning false leaves the event to the view's own handling, which lets the click
        // listener fire after ACTION_UP.
        return false;
    }


    /**
     * 销毁 Logo 悬浮窗口
     */
    public void destroy() {
        // Removes the window first, then stops the timer, then drops the singleton. After this the
        // instance must not be reused.
        removeFloatView();
        mTimer.cancel();
        mShareFloatViewInstance = null;  //单实例
    }


    /**
     * 移除Logo悬浮窗口
     */
    private void removeFloatView() {
        // A null or already GONE layout counts as removed, so a second destroy does nothing here.
        // If removeView throws, the trace is printed and the layout stays set but GONE.
        if (mContentLayout == null || mContentLayout.getVisibility() == View.GONE) {
            return;
        }
        try {
            mContentLayout.setVisibility(View.GONE);
            mWindowManager.removeView(mContentLayout);
            mContentLayout = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
