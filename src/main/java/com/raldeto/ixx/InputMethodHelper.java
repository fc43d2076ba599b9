/*
 * Keeps the activity's content above the soft keyboard by shrinking it to the visible window
 * height whenever a layout pass shows the visible area changed. assistActivity attaches a layout
 * listener to the first child of the content frame; the listener holds the helper, so no reference
 * needs keeping. Call it after setContentView, since the constructor reads that child and its
 * FrameLayout.LayoutParams.
 */
package com.raldeto.ixx;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class InputMethodHelper {
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always resizes.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private InputMethodHelper(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        //在这儿监听视图树数据的变化。
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // 布局变化时调整内容高度
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }


    public static void assistActivity(Activity activity) {
        new InputMethodHelper(activity);
    }


    private int computeUsableHeight() {
        Rect r = new Rect();
        // 获取当前界面可视部分
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 返回当前界面可视部分的高度
        return (r.bottom - r.top);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // 可视高度发生变化时才调整
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter of the root height counts as the keyboard. With a
            // 1920-pixel root and 1000 visible, 920 exceeds 480, so the height becomes 1000; with
            // 1800 visible, 120 doesn't, so 1920 is restored.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

}
