/*
 * Shows the about screen. The title bar's left button finishes the activity, and the version field
 * is filled with a fixed string set in code.
 */
package com.valtatia.manager.me.activity

import android.view.View
import android.widget.TextView

import com.valtatia.manager.R
import com.melrono.annotation.ContentView
import com.melrono.app.FastActivity
import com.melrono.widget.TitleBar

@ContentView(R.layout.act_about)
class AboutUsActivity : FastActivity() {
    override fun alreadyPrepared() {
        findViewById<TitleBar>(R.id.titleBar).setOnLeftClickListener(object :View.OnClickListener{
            override fun onClick(it: View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.version).text = "1.0.6"
    }
}
