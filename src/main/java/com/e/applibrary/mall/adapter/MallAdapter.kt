/*
 * Fills a recycler list with mall entries fetched by a POST request with type 1. The base adapter
 * turns each response into rows by taking its obj list. Each row shows a name and a cover image,
 * and its store button opens the entry's url in WebActivity. Both the refresh hook and the
 * load-more hook clear isMore, which turns off further pages.
 */
package com.e.applibrary.mall.adapter

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.e.applibrary.bean.Response
import com.e.applibrary.common.WebActivity
import com.e.applibrary.mall.bean.MallInterface
import com.e.applibrary.mall.bean.ResponseBanner
import com.valtatia.applibrary.R
import com.melrono.adapter.SingleAdapterForRecycler
import com.melrono.base.CommonViewHolder
import com.melrono.net.Request

class MallAdapter(context: Context?):SingleAdapterForRecycler<ResponseBanner, Response<List<ResponseBanner>>>(context,R.layout.item_mall) {

    override fun binding(position: Int,data: ResponseBanner, holder: CommonViewHolder) {
        holder.setText(R.id.name,data.name).setOnClickListener(R.id.toStore){
            Intent(mContext,WebActivity::class.java).apply {
                putExtra("URL",data.url)
                mContext.startActivity(this)
            }
        }
        // dontAnimate and dontTransform show the loaded image without a fade-in or a resizing
        // transformation.
        Glide.with(mContext).load(data.image).dontAnimate().dontTransform().into(holder.getView<ImageView>(R.id.cover))
    }

    /**
     * A null response or a null obj gives null rather than an empty list.
     */
    override fun translate(result: Response<List<ResponseBanner>>?)=result?.obj?.toMutableList()

    override fun generateRequest()= Request(MallInterface.POST_BANNER).put("type",1)

    override fun getRefreshDataRequest(request: Request) {
        isMore=false//不需要上拉刷新
    }

    override fun getMoreDataRequest(request: Request) {
        isMore=false//不需要上拉刷新
    }
}
