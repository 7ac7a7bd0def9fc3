/*
 * Lists workers near the current user and lets the manager assign the order given in the
 * constructor to one of them. Each row shows name, phone, score, order count, address and avatar.
 * Its push button sends the order id and the worker's ID to the server. On success it sends two
 * status-change events and finishes the hosting activity, so mContext must be an Activity. Paging
 * uses page and limit fields, like the order list.
 */
package com.valtatia.manager.appoint.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar

import com.bumptech.glide.Glide
import com.e.applibrary.bean.ListItem
import com.e.applibrary.bean.Response
import com.e.applibrary.bean.ResponseOrder
import com.e.applibrary.user.UserManager
import com.valtatia.manager.R
import com.valtatia.manager.appoint.model.AppointInterface
import com.valtatia.manager.appoint.model.EventOrderStatusChanged
import com.valtatia.manager.appoint.model.ResponseWorkerContact
import com.melrono.adapter.SingleAdapterForRecycler
import com.melrono.app.EventObserver
import com.melrono.base.CommonViewHolder
import com.melrono.net.Request
import com.melrono.net.SimpleListener
import com.melrono.utils.N

import java.util.Locale

//工人列表适配器
class WorkerAdapter(context:Context,private var mOrderId:String)
    :SingleAdapterForRecycler<ResponseWorkerContact,Response<ListItem<ResponseWorkerContact>>>(context,R.layout.item_worker) {

    override fun binding(position: Int, data: ResponseWorkerContact, holder: CommonViewHolder) {
        holder.setText(R.id.name,data.name)
        holder.setText(R.id.phone,data.phone)
        // The format uses %d, so score must be an integer type or formatting throws; the same
        // value also sets the RatingBar.
        holder.setText(R.id.scoreTv,String.format(Locale.getDefault(),"%d分",data.score))
        holder.setText(R.id.orderHistory,String.format(Locale.getDefault(),"接单数：%d",data.order_count))
        holder.setText(R.id.address,String.format(Locale.getDefault(),"地址：%s",data.province+data.city+data.area))
        Glide.with(mContext).load(data.avatar).into(holder.getView(R.id.icon) as ImageView)
        (holder.getView(R.id.score) as RatingBar).rating = data.score.toFloat()
        holder.setOnClickListener(R.id.pushOrder, View.OnClickListener {
            // install carries the chosen worker's ID, and isagain is sent as 1 on every
            // assignment.
            val request = Request(AppointInterface.POST_APPOINT_WORKER).put("order",mOrderId).put("install",data.ID).put("isagain",1)
            request.setListener(object:SimpleListener<Response<Any?>>(){
                override fun onResponseListener(r: Request?, result: Response<Any?>?) {
                    result?.let {
                        if(it.code==Response.CODE_SUCCESS){
                            N.showShort(mContext,"派单成功")
                            //更改订单状态
                            EventObserver.getInstance().sendEvent(mContext,EventOrderStatusChanged(ResponseOrder.STATUS_APPOINTMENTING))
                            // The event for the appointing status goes out first and this one for
                            // the received status second; then the cast below finishes the hosting
                            // screen, and it throws if mContext is not an Activity.
                            EventObserver.getInstance().sendEvent(mContext,EventOrderStatusChanged(ResponseOrder.STATUS_ORDER_RECEIVED))
                            (mContext as Activity).finish()
                        }
                    }
                }
            })
            request.start()
        })
    }

    override fun translate(result: Response<ListItem<ResponseWorkerContact>>?): MutableList<ResponseWorkerContact>? {
        // A null anywhere along the chain gives null; otherwise the worker list is copied into a
        // mutable list.
        return result?.obj?.list?.toMutableList()
    }

    override fun getMoreDataRequest(request: Request) {
        // With page 1 loaded, this requests page 2.
        request.increment("page",1)
    }

    override fun getRefreshDataRequest(request: Request) {
        // Refresh starts again from page 1.
        request.put("page",1)
    }

    override fun generateRequest(): Request {
        // If no user is stored, null goes in for every location field; area is filled from the
        // user's address field.
        val user = UserManager.getUser()
        return Request(AppointInterface.POST_WORKER_LIST).put("page",1).put("limit",10).put("province",user?.province)
                .put("city",user?.city).put("area",user?.address)
    }
}
