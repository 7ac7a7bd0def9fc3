/*
 * Binds paged order records to list rows and sends each row's actions to the server. Each row
 * shows status, order number and address. Self-delivery and shipping orders get a take-delivery
 * button. Orders being appointed or received get an assign button: its dialog either publishes the
 * order or opens the worker list for it. The status from the constructor and the code filter are
 * written into mRequest. After a successful action the list reloads through refresh().
 */
package com.valtatia.manager.appoint.adapter

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView

import com.e.applibrary.bean.ListItem
import com.e.applibrary.bean.Response
import com.e.applibrary.bean.ResponseOrder
import com.valtatia.manager.OrderDetailActivity
import com.valtatia.manager.R
import com.valtatia.manager.appoint.activity.WorkerListActivity
import com.valtatia.manager.appoint.model.AppointInterface
import com.melrono.adapter.SingleAdapterForRecycler
import com.melrono.app.FastDialog
import com.melrono.base.CommonViewHolder
import com.melrono.net.Request
import com.melrono.net.SimpleListener
import com.melrono.utils.N

import java.util.Locale

//订单列表适配器
class OrderAdapter(context:Context,status:Int):SingleAdapterForRecycler<ResponseOrder,Response<ListItem<ResponseOrder>>>(context,R.layout.item_order,false)
{
    init {
        // This runs once, at construction, so every list request made by this adapter carries the
        // same status.
        mRequest.put("status",status)
    }

    override fun generateRequest(): Request {
        // The first request asks for page 1 with 10 rows; later paging changes only the page
        // field.
        return Request(AppointInterface.POST_ORDER_LIST).put("page",1).put("limit",10)
    }

    override fun binding(position: Int, data: ResponseOrder, holder: CommonViewHolder) {
        val action = holder.getView(R.id.action) as TextView
        holder.setText(R.id.status,data.statusFormat)
        holder.setText(R.id.orderNum,String.format(Locale.getDefault(),"订单号：%s",data.ID))
        holder.setText(R.id.address,data.province+data.city+data.area)
        // Every branch sets the button's visibility because row views are reused, and a skipped
        // branch could show a button left over from another order.
        if(data.status==ResponseOrder.STATUS_DELIVERY_SELF||data.status==ResponseOrder.STATUS_EXPRESSING)
        {
            action.text = "收货"
            action.setOnClickListener { requestTakeDelivery(data.ID.toString()) }
            action.visibility = View.VISIBLE
        }
        else if(data.status==ResponseOrder.STATUS_APPOINTMENTING||data.status==ResponseOrder.STATUS_RECEIVED)
        {
            action.text = "分配"
            action.setOnClickListener{
                val dialog = FastDialog.showListDialog("派单","指派")
                dialog.show((mContext as AppCompatActivity).supportFragmentManager,DialogInterface.OnClickListener { _, which ->
                    if(which==0)
                        publishOrder(data.ID.toString())
                    else{
                        val intent = Intent(mContext,WorkerListActivity::class.java)
                        // The id is sent as a string under the key WorkerListActivity reads into
                        // mOrderId.
                        intent.putExtra(WorkerListActivity.ARG_STR_ORDER_ID,data.ID.toString())
                        mContext.startActivity(intent)
                    }
                })
            }
            action.visibility = View.VISIBLE
        }
        else
            action.visibility = View.GONE

        // A tap anywhere else on the row sends the whole order object to the detail screen.
        holder.setOnClickListener(View.OnClickListener {
            val intent = Intent(mContext,OrderDetailActivity::class.java)
            intent.putExtra(OrderDetailActivity.ARG_SER_ORDER,data)
            mContext.startActivity(intent)
        })
    }

    //点击收货
    private fun requestTakeDelivery(id:String){
        val request = Request(AppointInterface.POST_TAKE_DELIVERY)
        request.put("order",id)
        request.setListener(object:SimpleListener<Response<*>>() {
            override fun onResponseListener(r: Request?, result: Response<*>?) {
                result?.let {
                    // A null result or a non-success code is ignored silently; only success shows
                    // a toast and reloads the list.
                    if(it.code==Response.CODE_SUCCESS){
                        N.showShort(mContext,"收货成功")
                        refresh()
                    }
                }
            }
        })
        request.start()
    }

    //发布订单请求
    fun publishOrder(id:String){
        // Works the same way as requestTakeDelivery, but calls the publish endpoint; it is public,
        // so it can also be called from outside the row dialog.
        val request = Request(AppointInterface.POST_APPOINT_PUBLISH).put("order",id)
        request.setListener(object:SimpleListener<Response<Any?>>(){
            override fun onResponseListener(r: Request?, result: Response<Any?>?) {
                result?.let {
                    if(it.code==Response.CODE_SUCCESS){
                        N.showShort(mContext,"分配订单成功")
                        refresh()
                    }
                }
            }
        })
        request.start()
    }

    override fun translate(result: Response<ListItem<ResponseOrder>>?): MutableList<ResponseOrder>? {
        // A null result, obj or list gives null, not an empty list; otherwise the server list is
        // copied into a mutable list.
        return result?.obj?.list?.toMutableList()
    }

    override fun getMoreDataRequest(request: Request) {
        // With page 1 loaded, this asks for page 2, which is rows 11 to 20 at limit 10.
        request.increment("page",1)
    }

    override fun getRefreshDataRequest(request: Request) {
        // Refresh goes back to page 1, so the next load-more asks for page 2 again.
        request.put("page",1)
    }

    //设置筛选条件并刷新
    fun setOrderFilter(id:String){
        // Stores id under code next to the status filter, then reloads with both.
        mRequest.put("code",id)
        refresh()
    }
}
