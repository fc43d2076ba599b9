/*
 * List that grows with its content up to the height the parent allows, instead of showing one row
 * when the parent leaves height unspecified.
 */
package com.bravitor.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 账号下拉列表（yd_pop_view）：高度随内容展开，不超出弹窗给的高度。
 */
public class WrapListView extends ListView {

    public WrapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            // Inside an unspecified parent such as a ScrollView, this uses a very large cap;
            // MAX_VALUE >> 2 keeps the size within the 30 bits a MeasureSpec leaves beside its
            // mode.
            height = Integer.MAX_VALUE >> 2;
        }
        // AT_MOST makes ListView measure every row and sum their heights, up to the cap.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }
}
