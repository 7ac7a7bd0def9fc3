/*
 * Binds the label/value rows of the order detail list, and copies a row's value to the clipboard
 * on a long press.
 */
package com.valtatia.manager

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils

import com.melrono.adapter.FastAdapter
import com.melrono.base.OldViewHolder
import com.melrono.utils.N

class OrderDetailAdapter(context: Context) : FastAdapter<Pair<String,String>>(context, R.layout.item_order_detail){
    var mClipManager: ClipboardManager?=null

    init {
        mClipManager=context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    }

    override fun binding(position: Int, data: Pair<String,String>, holder: OldViewHolder) {
        holder.setText(R.id.name,data.first)
        // A null or empty value is shown as empty text.
        holder.setText(R.id.text,if(TextUtils.isEmpty(data.second)) "" else data.second)
        holder.setOnLongClickListener{
            if(!TextUtils.isEmpty(data.second)){
                // The !! assumes the clipboard service was obtained in init.
                mClipManager!!.primaryClip=ClipData.newPlainText("分至订单数据",data.second)
                N.showShort(mContext,"已复制")
            }else N.showShort(mContext,"无数据可复制")
            // Returning true consumes the long press in both branches.
            true
        }
    }
}
