/*
 * Shows orders in a six-page pager, one OrderListFragment per ResponseOrder status constant, with
 * a TabLayout linked to the pager. It also watches the search box for a search or Enter action.
 * Non-empty text closes the keyboard and is sent through EventObserver as an
 * EventFilterExpressList carrying the keywords. All views are found through the fragment's view,
 * so this setup needs that view to exist.
 */
package com.valtatia.manager.express.fragment

import android.support.design.widget.TabLayout
import android.support.v4.util.Pair
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.e.applibrary.bean.ResponseOrder
import com.valtatia.manager.R
import com.valtatia.manager.appoint.fragment.OrderListFragment
import com.valtatia.manager.appoint.model.EventFilterExpressList
import com.melrono.adapter.CommonFragmentViewPagerAdapter
import com.melrono.annotation.ContentView
import com.melrono.app.EventObserver
import com.melrono.app.FastFragment
import com.melrono.utils.KeyBoardUtils

@ContentView(R.layout.frag_order)
class ExpressFragment : FastFragment() {
    override fun alreadyPrepared() {
        val pages = listOf(Pair.create("暂不发货", OrderListFragment.getInstance(ResponseOrder.STATUS_UNEXPRESS))
                , Pair.create("待分配", OrderListFragment.getInstance(ResponseOrder.STATUS_ALLOTCATIONING))
                , Pair.create("等待厂家接收", OrderListFragment.getInstance(ResponseOrder.STATUS_REPLYING))
                , Pair.create("待发货", OrderListFragment.getInstance(ResponseOrder.STATUS_RECEIVING))
                , Pair.create("已发货", OrderListFragment.getInstance(ResponseOrder.STATUS_EXPRESSING)),
                Pair.create("已接收", OrderListFragment.getInstance(ResponseOrder.STATUS_RECEIVED)))
        // With six pages the farthest neighbour is five away, so a limit of 6 keeps every status
        // list alive instead of letting the pager destroy and rebuild off-screen lists while
        // swiping.
        view!!.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 6
        view!!.findViewById<ViewPager>(R.id.viewPager).adapter = CommonFragmentViewPagerAdapter(childFragmentManager, pages)
        // Links the tabs to the same pager that has just received the adapter, so picking a tab
        // and swiping a page stay in step.
        view!!.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view!!.findViewById(R.id.viewPager))
        //键盘监听
        view!!.findViewById<EditText>(R.id.orderSearchContent).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                val keywords = v.text.toString()
                // Accepts the action only for non-empty text. The action must be search or
                // unspecified, which is what a hardware Enter reports. There must be no KeyEvent
                // or only its down half, so one Enter press that sends down and up fires once.
                // With an empty box it falls through to false.
                if (!keywords.isNullOrEmpty() && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) && (event == null || event.action == KeyEvent.ACTION_DOWN)) {
                    KeyBoardUtils.closeKeybord(view!!.findViewById<EditText>(R.id.orderSearchContent))
                    EventObserver.getInstance().sendEvent(context, EventFilterExpressList(keywords))
                    // Returning true consumes the action; the false below leaves the default
                    // editor handling in place.
                    return true
                }
                return false
            }
        })
    }

}
