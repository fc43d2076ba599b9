/*
 * Keeps one floating logo window above the current activity, which the user can drag, and which
 * opens a user-center web page on tap. getInstance creates the single FloatView and calls init,
 * which adds the inflated layout to the activity's WindowManager and starts a hide timer. onTouch
 * moves the window while dragging, snaps it to the left or right edge on release, restores full
 * opacity and restarts the timer. When the timer fires, it posts to mTimerHandler on the main
 * looper, which docks the logo to its edge image and fades it to 0.7 alpha once the user is logged
 * in. A tap that was not a drag builds the user-center URL from stored preferences and sends it to
 * mainHandler. destroy removes the window, cancels the Timer and clears the singleton.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatView implements View.OnTouchListener {

    private FloatView(Context context, Handler mainHandler){
        this.mContext = context;
        this.mainHandler = mainHandler;
        // The screen size is read once here; later rotations do not update the halfway point used
        // for edge snapping.
        mScreenHeight = GlobalUtils.getScreenHight(context);
        mScreenWidth = GlobalUtils.getScreenWidth(context);
        mTimer = new java.util.Timer();
    }

    private static FloatView mFloatViewInstance = null;
    /**
     * This is overwritten on every getInstance call, but only init reads it, so the window manager
     * and inflater come from the activity passed when the instance was first created.
     */
    private static Activity mCurActivity = null;
    private Context mContext;
    private Timer mTimer;
    private WindowManager mWindowManager;
    private LinearLayout mContentLayout;
    private WindowManager.LayoutParams mWmParams;
    // 控件的起始x,y和触摸时控件的x,y
    private float mStartX;
    private float mStartY;
    private float mTouchStartX;
    private float mTouchStartY;
    private float mTouchCurrentX;
    private float mTouchCurrentY;
    private float mStopX;
    private float mStopY;
    private int mScreenWidth;
    private int mScreenHeight;
    private ImageView mIvFloatLogo;
    /**
     * This is set on ACTION_UP, which the touch listener sees before the view dispatches the
     * click, so the click handler can ignore drags.
     */
    private boolean mDraging;
    private boolean mIsRight;
    private TimerTask mTimerTask;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;
    private final int HANDLER_TYPE_HIDE_LOGO    = 100;
    private boolean mCanHide = true;
    private boolean isClick = false;
    private boolean isInitSuccess = false;
    private Handler mainHandler;

    /**
     * The TimerTask runs on the Timer's own thread, so view and window updates are handed to this
     * main-looper handler.
     */
    final Handler mTimerHandler    = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(isInitSuccess && mContentLayout != null){
                if (msg.what == HANDLER_TYPE_HIDE_LOGO) {

                    Log.e("hz", "HANDLER_TYPE_HIDE_LOGO");

                }
                // Dock the logo to the nearest screen edge and fade it
                if (mCanHide && isLogined()){
                    // On a 1080-pixel-wide screen, x=540 or more counts as the right side, and
                    // anything less counts as the left.
                    mIsRight = mWmParams.x >= mScreenWidth / 2;
                    FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
                    if(!mIsRight){
                        mIvFloatLogo.setImageResource(ResUtils.getDrawable("yd_float_view_left"));
                        layout.gravity = Gravity.LEFT;
                    }else{
                        mIvFloatLogo.setImageResource(ResUtils.getDrawable("yd_float_view_right"));
                        layout.gravity = Gravity.RIGHT;
                    }
                    mIvFloatLogo.setLayoutParams(layout);
                    mWmParams.alpha = 0.7f;
                    // This check skips the update once the view has left the window, since
                    // updateViewLayout needs an attached view.
                    if(mContentLayout.isAttachedToWindow()){
                        mWindowManager.updateViewLayout(mContentLayout, mWmParams);
                    }
                }

            }
        }
    };

    /**
     * The context and handler of later calls are ignored once the instance exists; only the
     * activity reference is replaced.
     */
    public static synchronized FloatView getInstance(Context cxt, Activity activity, Handler mainHandler){
        mCurActivity = activity;
        if(mFloatViewInstance == null){
            mFloatViewInstance = new FloatView(cxt, mainHandler);
            mFloatViewInstance.init(cxt);
        }
        return mFloatViewInstance;
    }

    private void init(Context context){
        mContext = context;
        mWindowManager = (WindowManager) mCurActivity.getSystemService(Context.WINDOW_SERVICE);
        mWmParams = new WindowManager.LayoutParams();
        // The panel is an application window tied to the activity's window manager, and
        // FLAG_NOT_FOCUSABLE leaves key input with the activity underneath.
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner, which
        // the drag and snap arithmetic assumes.
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // The logo starts one third of the way down the screen; for a 1920-pixel height that gives
        // y=640, with x left at 0.
        mWmParams.y = screenHeight / 3;

        mContentLayout = new LinearLayout(mContext);
        final LayoutInflater inflater = LayoutInflater.from(mCurActivity);
        mContentLayout = (LinearLayout) inflater.inflate(ResUtils.getLayout("yd_floatball_menu_view"), null);
        mIvFloatLogo = (ImageView) mContentLayout.findViewById(ResUtils.getId("iv_float"));
        mContentLayout.setOnTouchListener(this);
        // onTouch returns false, so the view still handles the gesture itself and a tap reaches
        // mClickListener after ACTION_UP has run.
        mContentLayout.setOnClickListener(mClickListener);
        mWindowManager.addView(mContentLayout, mWmParams);
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // This flag must be set before the first timer message, or the handler ignores it.
        isInitSuccess = true;
        timerForHide();
    }

    private boolean isLogined() {
        return PreferenceUtils.getPrefBoolean("login_status", false);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            // The click only acts when the clicked view's id matches "yd_float" and the last
            // gesture was not a drag.
            if(viewId == ResUtils.getId("yd_float") && !mDraging){
                openUserCenter();
            }
        }
    };

    private void openUserCenter(){
        try {
            Message activityMsg = new Message();
            Bundle b = new Bundle();
            String userInfoJson = PreferenceUtils.getPrefString("cur_account", "{}");
            JSONObject object = new JSONObject(userInfoJson);
            String userName = object.optString("userName");
            String uid = object.optString("uid");
            // The flag key is built from the stored uid, and a missing flag counts as auto-login,
            // giving autoLogin=1.
            boolean isAutoLogin = PreferenceUtils.getPrefBoolean("auto_logined_" + uid, true);
            // This is the same user-center URL BindingFragment builds, without the page parameter.
            // Here the user name is inserted as stored, and no activity is finished.
            String  url = String.format("https://user.accounts.example/center/v41/index.html?userName=%s&appID=%s&platform=android&autoLogin=%d&openKey=%s",
                    userName, AccountUtils.getAPPID(), isAutoLogin ? 1 : 0, AccountUtils.getOpenKey());
            b.putString("url", url);
            activityMsg.setData(b);
            activityMsg.what = AppConfig.OPEN_WEB_VIEW;
            mainHandler.sendMessage(activityMsg);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Only the pending task is cancelled; the Timer itself stays usable for the next timerForHide.
     */
    private void removeTimerTask()
    {
        if (this.mTimerTask != null)
        {
            this.mTimerTask.cancel();
            this.mTimerTask = null;
        }
    }

    /**
     * Any pending task is cancelled first, so the dock-and-fade tick first comes 6 seconds after
     * the latest release; the task cancels itself after its first run.
     */
    private void timerForHide(){
        mCanHide = true;
        if (mTimerTask != null)
        {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        try
        {
            mTimerTask = new TimerTask()
            {
                public void run()
                {
                    Message localMessage = mTimerHandler.obtainMessage();
                    localMessage.what = HANDLER_TYPE_HIDE_LOGO;
                    mTimerHandler.sendMessage(localMessage);
                    cancel();
                }
            };
            if (mCanHide)
            {
                // After destroy the Timer is cancelled, so schedule throws IllegalStateException,
                // which the empty catch absorbs, leaving no hide task.
                mTimer.schedule(mTimerTask, 6000L, 3000L);
            }

        }
        catch (Exception localException)
        {

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event cancels the pending fade, so the logo never docks while a finger is
        // down.
        removeTimerTask();
        final int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                mDraging = false;
                // Raw coordinates are truncated to whole pixels before being stored in the float
                // fields.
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
                // With a 1080-pixel width, a release at x=600 moves the window to x=1080, and a
                // release at x=300 moves it to x=0.
                if(mWmParams.x >= mScreenWidth / 2){
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                }else{
                    mIsRight = false;
                    mWmParams.x = 0;
                }

                // The fade from the last timer tick is undone so the logo is fully visible after
                // each touch.
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(mContentLayout, mWmParams);
                // Drag is judged from raw screen coordinates between down and up, as the window
                // follows the finger; a 3-pixel move on either axis counts.
                if (Math.abs(mStartX - mStopX) >= 3 || Math.abs(mStartY - mStopY) >= 3) {
                    mDraging = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                mTouchCurrentX = (int) event.getRawX();
                mTouchCurrentY = (int) event.getRawY();
                // The window moves by the change since the previous event, and the new position is
                // then stored as the reference point. Nothing limits x or y to the screen here.
                mWmParams.x += mTouchCurrentX - mTouchStartX;
                mWmParams.y += mTouchCurrentY - mTouchStartY;
                // The round ball image is shown while dragging; the timer handler later swaps in
                // the left or right edge image.
                mIvFloatLogo.setImageResource(ResUtils.getDrawable("yd_float_view_ball"));
                mWindowManager.updateViewLayout(mContentLayout, mWmParams);
                mTouchStartX = mTouchCurrentX;
                mTouchStartY = mTouchCurrentY;
                isClick = true;

                break;
        }
        return false;
    }

    /**
     * The Timer is cancelled for good, and clearing the singleton makes the next getInstance build
     * a new FloatView with a fresh Timer.
     */
    public void destroy(){
        removeFloatView();
        mTimer.cancel();
        mFloatViewInstance = null;
    }

    private void removeFloatView(){
        // A view that is already gone or hidden is skipped. Removal errors are caught, and nulling
        // mContentLayout makes mTimerHandler ignore any later ticks.
        if(mContentLayout!=null && mContentLayout.getVisibility() != View.GONE){
            try{
                if(!isInitSuccess || !isLogined()){
                    Log.e("hz", "isInitSuccess = " + isInitSuccess);
                }
                mContentLayout.setVisibility(View.GONE);
                mWindowManager.removeView(mContentLayout);
                mContentLayout = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
