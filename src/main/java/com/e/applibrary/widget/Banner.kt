/*
 * Shows a looping, auto-scrolling banner of image pages, each described by a pair of strings: an
 * image URL and a link URL. Both constructors turn on autoScroll and infinite. For each page, the
 * handler loads the first string into the page's ImageView with Glide, and a tap opens the second
 * string in WebActivity.
 */
package com.e.applibrary.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.e.applibrary.common.WebActivity
import com.melrono.widget.AbsBanner

class Banner : AbsBanner<Pair<String, String>> {
    constructor(context: Context?) : super(context) {
        autoScroll = true
        infinite = true
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        autoScroll = true
        infinite = true
    }

    override fun getItemLayoutId()=0

    override fun dataBindView(): HandlePage<Pair<String, String>> = object : HandlePage<Pair<String, String>>() {
        override fun handle(view: View?, element: Pair<String, String>) {
            // The page view must be an ImageView, or this cast throws.
            val imageView=view as ImageView
            imageView.scaleType=ImageView.ScaleType.CENTER_CROP
            Glide.with(context as Activity).load(element.first).dontAnimate().dontTransform().into(imageView)
            view.setOnClickListener{ //点击后在网页中打开链接
                val intent = Intent(imageView.context, WebActivity::class.java)
                // WebActivity receives the link under the "URL" extra key.
                intent.putExtra("URL", element.second)
                imageView.context.startActivity(intent)
            }
        }
    }
}
