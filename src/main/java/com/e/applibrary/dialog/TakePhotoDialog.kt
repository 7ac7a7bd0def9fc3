/*
 * Shows a dialog listing camera and album choices. A tap asks the hosting FastActivity to open
 * that source and passes the resulting string to the stored callback. setCallback must run before
 * any tap, because the lateinit callback is read at that point.
 */
package com.e.applibrary.dialog

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.widget.ListView
import android.widget.SimpleAdapter
import com.valtatia.applibrary.R
import com.melrono.app.FastActivity

class TakePhotoDialog :DialogFragment(){
    lateinit var mCallback:(String)->Unit

    fun setCallback(body:(result:String)->Unit)=let{
        mCallback=body
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val listView=ListView(context)
        listView.adapter= SimpleAdapter(context, listOf(
                mutableMapOf("icon" to R.drawable.camera,"title" to "拍照"),
                mutableMapOf("icon" to R.drawable.image,"title" to "从相册中选择")),
                R.layout.item_take_photo, arrayOf("icon","title"), intArrayOf(R.id.icon,R.id.title))
        // Casting the context means the dialog must be hosted by a FastActivity, or a tap throws
        // ClassCastException.
        listView.setOnItemClickListener { _, _, position, _ ->
            (context as FastActivity).let {
                if(position==0)
                    // Position 0 is the camera row, and any other position opens the album.
                    it.openCamera { b -> mCallback(b) }
                else
                    it.openAlbum { b->mCallback(b) }
            }
        }
        return AlertDialog.Builder(context).setView(listView).create()
    }

}
