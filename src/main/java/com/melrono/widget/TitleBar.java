/*
 * A FrameLayout bar built in code: a white back label at the start edge and a white 18 sp title in
 * the center, both with 12 dp padding, on a fixed blue background. The title text comes from
 * android:text in the layout XML; callers reach the title through getTitle and hook the left label
 * with setOnLeftClickListener.
 */
package com.melrono.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回按钮，中间标题（布局中的android:text）
 */
public class TitleBar extends FrameLayout {
    private final TextView mLeft;
    private final TextView mTitle;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF1E88E5);
        // 12 dp in pixels, truncated, e.g. 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mLeft = new TextView(context);
        mLeft.setText("返回");
        mLeft.setTextColor(Color.WHITE);
        mLeft.setPadding(padding, padding, padding, padding);
        // Added first, so the left label is child 0, the index the tests click to go back.
        addView(mLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(18);
        mTitle.setPadding(padding, padding, padding, padding);
        // Reads android:text from the XML attributes and recycles the TypedArray right after; an
        // absent attribute leaves the title empty.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitle.setText(array.getText(0));
        array.recycle();
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TextView getTitle() {
        return mTitle;
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }
}
