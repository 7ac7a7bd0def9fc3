/*
 * Shows the order list for one status. getInstance stores the status in the fragment arguments
 * under ARG_INT_STATUS, and mStatus is marked with that same key. Once the view is ready, the page
 * builds an OrderAdapter for that status, links it to the refresh layout and loads. Events from
 * elsewhere then either set a text filter on the adapter or reload it.
 */
package com.valtatia.manager.appoint.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView

import com.e.applibrary.bean.ResponseOrder
import com.valtatia.manager.R
import com.valtatia.manager.appoint.adapter.OrderAdapter
import com.valtatia.manager.appoint.model.EventFilterExpressList
import com.valtatia.manager.appoint.model.EventFilterOrderList
import com.valtatia.manager.appoint.model.EventOrderStatusChanged
import com.melrono.annotation.Bind
import com.melrono.annotation.ContentView
import com.melrono.annotation.Event
import com.melrono.annotation.LocalData
import com.melrono.app.FastFragment
import kotlinx.android.synthetic.main.list.*

/**
 * 订单列表界面
 */
@ContentView(R.layout.list)
class OrderListFragment:FastFragment(){
    companion object {
        const val ARG_INT_STATUS="status"
        /**
         * Keeping the status in arguments lets Android restore it when it recreates the fragment,
         * which a constructor parameter would not.
         */
        fun getInstance(status:Int):OrderListFragment{
            val r=Bundle()
            val fg=OrderListFragment()
            r.putInt(ARG_INT_STATUS,status)
            fg.arguments=r
            return fg
        }
    }
    @Bind(R.id.list) lateinit var mList:RecyclerView
    // The 0 is only a starting value. The real status comes from the ARG_INT_STATUS argument.
    @LocalData(ARG_INT_STATUS) var mStatus=0     //订单状态
    lateinit var mAdapter:OrderAdapter

    override fun alreadyPrepared() {
        // The adapter is fixed to mStatus at this point, so the status must already be filled in
        // before this runs.
        mAdapter= OrderAdapter(context,mStatus)
        mList.adapter=mAdapter
        with(mAdapter){
            setRefreshLayout(refresh)//关联刷新
            refresh()   //请求数据
        }

        // A pull-to-refresh gesture reloads the list through the same adapter call used for the
        // first load.
        refresh.setOnRefreshListener { mAdapter.refresh() }
    }

    //状态大于3为订单列表，否则为快递单列表
    @Event
    private fun eFilterList(event:EventFilterOrderList){
        if(mStatus>ResponseOrder.STATUS_RECEIVED)
            mAdapter.setOrderFilter(event.filter)
    }

    @Event
    private fun eFilterList(event:EventFilterExpressList){
        // The range includes both ends, so STATUS_UNEXPRESS and STATUS_RECEIVED pages also take
        // express filters.
        if(mStatus in ResponseOrder.STATUS_UNEXPRESS..ResponseOrder.STATUS_RECEIVED)
            mAdapter.setOrderFilter(event.filter)
    }

    @Event
    private fun eOrderListChanged(event:EventOrderStatusChanged){
        // Only the page whose status equals event.type reloads. Other pages keep their old data
        // until they are refreshed by hand.
        if(event.type == mStatus)
            mAdapter.refresh()
    }
}
