/*
 * Shows a full-screen splash that fades in a logo and, four seconds after creation, switches to
 * either an update notice with a link button or a loading image with a progress bar. Every view
 * change goes through mSplashHandler on the main looper by message code: 0 steps the looping bar,
 * 1 dismisses, 2 ends the logo phase, 3 sets a downloaded loading image. Callers start it with
 * showSplash, then report progress with setPercent or close it with dismissSplash, which keeps it
 * up for at least mleastShowTime seconds.
 */
package com.raldeto.ixx;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldeto.util.CommonUtil;
import com.raldeto.util.HttpUtil;

public class SplashDialog extends Dialog {

	private MainActivity mContext;
	private long mleastShowTime = 2; // 单位秒
	/**
	 * Wall-clock millis stamped in showSplash, and dismissSplash measures the minimum display time
	 * from it. A dismiss before showSplash sees a huge elapsed time and closes at once.
	 */
	private long mStartTime;

	private String mUrl;

	private TextView mTipsView, mTipsView2;
	private TextView mUpdateTipsView;

	private Button mButton;
	private ProgressBar progressBar;
	private String[] mTips = new String[0];
	/**
	 * Step of the automatic bar animation, 0 to 20, shown as the step times 5 percent.
	 */
	private int mIndex = 0;
	private int mPercent = 0;
	private int mFontColor;
	private ImageView mSplashView, mLoadingView;
	private View mLayout;
	/**
	 * Read only when message 2 fires, so showUpdateTip has effect only if called before the logo
	 * phase ends.
	 */
	private boolean isUpdateTip;
	private boolean isPlayBarAuto = false; // 是否自动播放进度
	private boolean isPercentSet = false; // a real percentage has been reported

	public SplashDialog(MainActivity context, int themeResId) {
		super(context, themeResId);
		mContext = context;
	}

	/**
	 * Downloads on the calling thread and passes the bitmap as message 3, so only the main looper
	 * touches the view. Nothing happens before onCreate has found mLoadingView, or when the
	 * download yields null.
	 */
	public void changeLoadingBg() {
		if (mLoadingView != null) {
			Bitmap bitmap = HttpUtil.getHttpBitmap(CommonUtil.getLodingBgUrl());
			if (bitmap != null) {
				Message message = Message.obtain();
				message.obj = bitmap;
				message.what = 3;
				mSplashHandler.sendMessage(message);
			}
		}
	}

	public void dismissSplash() {
		// Cancels a pending logo-phase switch, then posts message 1 now or after the rest of the
		// minimum time. For example, 500 ms elapsed of 2000 gives a 1500 ms delay.
		mSplashHandler.removeMessages(2);
		long time = System.currentTimeMillis() - mStartTime;
		if (time >= mleastShowTime * 1000) {
			mSplashHandler.sendEmptyMessage(1);
		} else {
			mSplashHandler.sendEmptyMessageDelayed(1, mleastShowTime * 1000
					- time);
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes the back key so the user cannot close the splash.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 获取资源 R文件中的映射
	 * 
	 * @param id
	 *            资源名称
	 * @param type
	 *            资源类型
	 */
	protected int getIdent(String id, String type) {
		// Resolves layout and view ids by name at run time instead of through generated R
		// constants.
		return getContext().getResources().getIdentifier(id, type,
				getContext().getPackageName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the window throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getIdent("splash_laya", "layout"));
		mTipsView = (TextView) findViewById(getIdent("tipsView", "id"));
		mLayout = findViewById(getIdent("splash_laya_layout", "id"));
		progressBar = (ProgressBar) findViewById(getIdent("progress_bar", "id"));
		mSplashView = (ImageView) findViewById(getIdent("logoView", "id"));
		mLoadingView = (ImageView) findViewById(getIdent("loadingView", "id"));
		mTipsView2 = (TextView) findViewById(getIdent("tip_tipsView", "id"));
		mUpdateTipsView = (TextView) findViewById(getIdent("update_tipView",
				"id"));
		mButton = (Button) findViewById(getIdent("button", "id"));
		// Everything but the logo starts hidden, and message 2 reveals the next phase.
		showTextInfo(false);
		progressBar.setVisibility(View.INVISIBLE);
		mLoadingView.setVisibility(View.INVISIBLE);
		mUpdateTipsView.setVisibility(View.INVISIBLE);
		mButton.setVisibility(View.INVISIBLE);
		mTipsView2.setVisibility(View.INVISIBLE);
		// A single 3-second fade-in; with a repeat count of 0 the reverse mode never applies.
		AlphaAnimation am = new AlphaAnimation(0, 1);
		am.setRepeatMode(Animation.REVERSE);
		am.setRepeatCount(0);
		am.setDuration(3000);
		mSplashView.setAnimation(am);
		mSplashHandler.sendEmptyMessageDelayed(2, 4000);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.openHref(mUrl);
			}
		});
	}

	public void setBackgroundColor(int color) {
		mLayout.setBackgroundColor(color);
	}

	public void setFontColor(int color) {
		mTipsView.setTextColor(color);
	}

	public void setPercent(int percent) {
		// Clamps to 0..100, so 150 becomes 100 and then triggers dismissSplash.
		mPercent = percent;
		if (mPercent > 100) {
			mPercent = 100;
		}
		if (mPercent < 0) {
			mPercent = 0;
		}
		// A real percentage stops the automatic animation, and keeps the logo-phase switch from
		// starting it, so it no longer overwrites the reported progress.
		isPercentSet = true;
		if (isPlayBarAuto) {
			isPlayBarAuto = false;
			mSplashHandler.removeMessages(0);
		}
		progressBar.setProgress(mPercent);
		if (mPercent == 100) {
			dismissSplash();
		}
	}

	public void setTips(String[] tips) {
		mTips = tips;
	}

	@SuppressWarnings("deprecation")
	public void showSplash(boolean isNeedProgressbar) {
		// The first show() runs onCreate, so the views exist before the lines below use them; the
		// start time is taken after that.
		show();
		mStartTime = System.currentTimeMillis();
		// With a bar requested, the logo phase is skipped. Message 2 still fires later, but case 0
		// clears its own pending message, so only one animation chain runs.
		if (isNeedProgressbar) {
			mSplashView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.VISIBLE);
			mTipsView2.setVisibility(View.VISIBLE);
			mSplashHandler.sendEmptyMessage(0);
		}
	}

	public void showTextInfo(boolean isShow) {
		if (isShow) {
			mTipsView.setVisibility(View.VISIBLE);
		} else {
			mTipsView.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	public void showUpdateTip(String url) {
		mUrl = url;
		isUpdateTip = true;
	}

	Handler mSplashHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				isPlayBarAuto = true;
				// Removing any pending 0 first keeps a single chain even when message 0 is sent
				// again.
				mSplashHandler.removeMessages(0);
				mIndex++;
				// Steps 1..20 give 5..100 percent, and step 21 wraps to 0, so the bar restarts
				// empty.
				if (mIndex > 20) {
					mIndex = 0;
				}
				progressBar.setProgress(mIndex * 5);
				mSplashHandler.sendEmptyMessageDelayed(0, 800);
				break;
			case 1:
				// Stops the animation loop and drops any duplicate dismiss request before closing.
				mSplashHandler.removeMessages(0);
				mSplashHandler.removeMessages(1);
				dismiss();
				break;
			case 2:
				if (isUpdateTip) {
					mUpdateTipsView.setVisibility(View.VISIBLE);
					mButton.setVisibility(View.VISIBLE);
					mSplashView.setVisibility(View.INVISIBLE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					mLoadingView.setVisibility(View.VISIBLE);
					mSplashView.setVisibility(View.INVISIBLE);
					mTipsView2.setVisibility(View.VISIBLE);
					if (!isPercentSet) {
						mSplashHandler.sendEmptyMessage(0);
					}
				}
				break;
			case 3:
				mLoadingView.setScaleType(ScaleType.FIT_XY);
				Bitmap bitmap = (Bitmap) msg.obj;
				mLoadingView.setImageBitmap(bitmap);
				break;
			}
		};
	};
}
