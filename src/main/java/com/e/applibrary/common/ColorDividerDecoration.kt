/*
 * Draws solid dividers in a RecyclerView. getItemOffsets reserves mSize pixels below each item
 * (orientation 1) or to its right (any other value). onDraw fills that space with mPaint's color,
 * inset by mMargin at both ends. setColorDivider has to be called first, since size starts at 0
 * and then nothing is reserved or visible.
 */
package com.e.applibrary.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 纯色分割线
 * @param orientation 1为行间分割线（画在每项下方），0为列间分割线（画在每项右侧）
 */
class ColorDividerDecoration(context: Context?, private val orientation: Int) : RecyclerView.ItemDecoration() {
    private val mPaint = Paint()
    private var mSize = 0
    private var mMargin = 0

    /**
     * @param size 分割线粗细
     * @param margin 分割线两端留白
     */
    fun setColorDivider(color: Int, size: Int, margin: Int) {
        mPaint.color = color
        mSize = size
        mMargin = margin
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every orientation value other than 1 is treated as the column case.
        if (orientation == 1) outRect.set(0, 0, 0, mSize) else outRect.set(0, 0, mSize, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == 1)
                // For a child spanning x 0 to 300 with margin 16 and size 2, the rect runs from x
                // 16 to 284 and from y bottom to bottom + 2.
                c.drawRect((child.left + mMargin).toFloat(), child.bottom.toFloat(), (child.right - mMargin).toFloat(), (child.bottom + mSize).toFloat(), mPaint)
            else
                c.drawRect(child.right.toFloat(), (child.top + mMargin).toFloat(), (child.right + mSize).toFloat(), (child.bottom - mMargin).toFloat(), mPaint)
        }
    }
}
