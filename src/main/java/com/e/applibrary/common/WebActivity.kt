/*
 * Shows a web page under a title bar. The title bar's left button closes the screen, and each page
 * title the base class reports is copied into the title bar.
 */
package com.e.applibrary.common

import android.os.Bundle
import com.valtatia.applibrary.R
import com.melrono.base.AbsWebViewActivity
import com.melrono.widget.TitleBar

class WebActivity : AbsWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_webview)
        findViewById<TitleBar>(R.id.titleBar).setOnLeftClickListener {
            finish()
        }
        init(R.id.webview,R.id.progress)
    }

    override fun webTitle(title: String?) {
        // Looks the title bar up again on each call instead of keeping a reference.
        findViewById<TitleBar>(R.id.titleBar).title.text=title
    }
}
