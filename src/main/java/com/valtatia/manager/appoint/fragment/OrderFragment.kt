/*
 * Builds the order screen from six tabs, each an OrderListFragment made for one status code and
 * held in a pager that is linked to the tab strip. The first tab, "所有", passes -3 rather than a
 * ResponseOrder constant. The search box does not filter anything itself. It sends the typed text
 * as an EventFilterOrderList through EventObserver, and each list page then decides whether to use
 * it.
 */
package com.valtatia.manager.appoint.fragment

import android.support.v4.util.Pair
import android.text.TextUtils
import android.view.inputmethod.EditorInfo

import com.e.applibrary.bean.ResponseOrder
import com.valtatia.manager.R
import com.valtatia.manager.appoint.model.EventFilterOrderList
import com.melrono.adapter.CommonFragmentViewPagerAdapter
import com.melrono.annotation.ContentView
import com.melrono.app.EventObserver
import com.melrono.app.FastFragment
import com.melrono.utils.KeyBoardUtils
import kotlinx.android.synthetic.main.frag_order.*

/**
 * 订单管理Fragment
 * @link[OrderListFragment]
 */
@ContentView(R.layout.frag_order)
class OrderFragment:FastFragment(){
    override fun alreadyPrepared() {
        // The order of this list sets the tab order, and each pair gives the tab title and the
        // page shown under it.
        val fragments= arrayListOf(
                Pair.create("所有", OrderListFragment.getInstance(-3)),
                Pair.create("待预约", OrderListFragment.getInstance(ResponseOrder.STATUS_APPOINTMENTING)),
                Pair.create("抢单中", OrderListFragment.getInstance(ResponseOrder.STATUS_CAPTURE_ORDER)),
                Pair.create("已派单", OrderListFragment.getInstance(ResponseOrder.STATUS_ORDER_RECEIVED)),
                Pair.create("已预约", OrderListFragment.getInstance(ResponseOrder.STATUS_APPOINTMENTED)),
                Pair.create("完成",OrderListFragment.getInstance(ResponseOrder.STATUS_COMPLETE))
        )
        with(viewPager){
            // With six pages, a limit of 5 keeps every page within reach of the current one, so no
            // page is destroyed and no loaded list is lost when tabs change.
            offscreenPageLimit=5
            adapter= CommonFragmentViewPagerAdapter(childFragmentManager,fragments)
        }
        tabLayout.setupWithViewPager(viewPager)

        // Only a search action or IME_NULL (a hardware Enter) with non-empty text sends a filter.
        // For example, pressing search on an empty box returns false and sends nothing.
        orderSearchContent.setOnEditorActionListener { v, actionId, _ ->
            if(TextUtils.isEmpty(v.text.toString()) || (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_NULL))
                return@setOnEditorActionListener false
            //关闭键盘
            KeyBoardUtils.closeKeybord(orderSearchContent)
            // Every OrderListFragment gets this event, but only pages whose status is above
            // STATUS_RECEIVED apply it.
            EventObserver.getInstance().sendEvent(context,EventFilterOrderList(v.text.toString()))
            true
        }
    }
}
