/*
 * Draws one dot per page in a horizontally centered row, the current page in the selected color
 * and the rest in the unselected one; each setter invalidates so the next draw uses the new value.
 */
package com.melrono.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面指示器：每页一个圆点，当前页为选中颜色
 */
public class Indicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelectPaint = Color.DKGRAY;
    private int mUnSelectPaint = Color.LTGRAY;
    private float mScale = 1f;
    private int mCurrentItem;
    private int mItemCount;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSelectPaint() {
        return mSelectPaint;
    }

    public void setSelectPaint(int color) {
        mSelectPaint = color;
        invalidate();
    }

    public int getUnSelectPaint() {
        return mUnSelectPaint;
    }

    public void setUnSelectPaint(int color) {
        mUnSelectPaint = color;
        invalidate();
    }

    public float getScale() {
        return mScale;
    }

    /**
     * @param scale 圆点直径占控件高度的比例
     */
    public void setScale(float scale) {
        mScale = scale;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int currentItem) {
        mCurrentItem = currentItem;
        invalidate();
    }

    public int getItemCount() {
        return mItemCount;
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot sits in a square cell as wide as the view is tall, and mScale sets its diameter
        // relative to that height.
        float radius = getHeight() * mScale / 2;
        float step = getHeight();
        // Centers the row: width 100, height 10 and 3 dots give a 30-wide row starting at 35, so
        // centers land at 40, 50 and 60.
        float start = (getWidth() - step * mItemCount) / 2 + step / 2;
        for (int i = 0; i < mItemCount; i++) {
            // A current item outside 0 to count minus 1 leaves every dot unselected.
            mPaint.setColor(i == mCurrentItem ? mSelectPaint : mUnSelectPaint);
            canvas.drawCircle(start + step * i, getHeight() / 2f, radius, mPaint);
        }
    }
}
