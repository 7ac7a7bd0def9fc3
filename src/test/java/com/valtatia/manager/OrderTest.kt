/*
 * Checks the main screen's order lists against the in-process server with the seeded agent logged
 * in. It covers paging, per-tab search, receiving and assigning orders, choosing a worker, and
 * copying from order detail. Each test starts with open(), which keeps the launched activity in
 * main for lists(), list() and row(). Server answers arrive on the main looper, so every check
 * that depends on one runs inside waitFor, which idles that looper until the condition holds.
 */
package com.valtatia.manager

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import com.e.applibrary.user.UserManager
import com.valtatia.manager.appoint.activity.WorkerListActivity
import com.valtatia.manager.appoint.fragment.OrderListFragment
import com.valtatia.manager.express.fragment.ExpressFragment
import com.valtatia.manager.appoint.fragment.OrderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Express tab, order tab, order lists and their actions, worker list, order detail. */
@RunWith(RobolectricTestRunner::class)
class OrderTest : StubTest() {
    private lateinit var main: MainActivity

    private fun open(): MainActivity {
        loginAgent()
        main = launch(MainActivity::class.java)
        // Waits for twelve lists, each with rows; if any list loaded empty, open() would time out
        // instead of returning.
        waitFor { lists().size == 12 && lists().all { it.mAdapter.itemCount > 0 } }
        return main
    }

    private fun lists() = main.supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<OrderListFragment>()

    /**
     * single() fails unless exactly one list has this status; the server treats status -3 as every
     * order and skips its status filter.
     */
    private fun list(status: Int) = lists().single { it.mStatus == status }

    /** Scrolls [list] to its last row, which asks for the next page. */
    private fun scrollDown(list: RecyclerView) {
        list.scrollToPosition(list.adapter.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun row(list: RecyclerView, position: Int): View {
        // A position that is not scrolled in and laid out has no view holder, so itemView would
        // fail on null.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return list.findViewHolderForAdapterPosition(position).itemView
    }

    private fun row(status: Int, position: Int) = row(list(status).mList, position)

    private fun chooseInDialog(which: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, 0)
    }

    private fun search(tab: Class<*>, keyword: String) {
        val box = main.supportFragmentManager.fragments.single { tab.isInstance(it) }.view!!.findViewById<EditText>(R.id.orderSearchContent)
        box.setText(keyword)
        // The soft keyboard's search key brings no key event.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun everyOrderIsPagedByTenUntilTheLastPage() {
        // Server paging at 10 rows over the 24 orders asserted here: page 1 gives 10, page 2
        // reaches 20, and page 3 adds 4 and reports lastPage, since (24 + 9) / 10 = 3 pages.
        val all = open().let { list(-3) }
        assertEquals(10, all.mAdapter.itemCount)
        scrollDown(all.mList)
        waitFor { all.mAdapter.itemCount == 20 }
        scrollDown(all.mList)
        waitFor { all.mAdapter.itemCount == 24 }
        scrollDown(all.mList)
        // A scroll past the last page must add nothing; the pause lets any extra request be
        // answered before the count is checked.
        Thread.sleep(500)
        scrollDown(all.mList)
        assertEquals(24, all.mAdapter.itemCount)
    }

    @Test
    fun eachTabsSearchFiltersOnlyItsOwnLists() {
        open()
        // The server keeps orders whose ID, ds_order_num or logistics_num contains the keyword.
        search(OrderFragment::class.java, "DS2026120013")
        waitFor { list(6).mAdapter.itemCount == 1 && list(5).mAdapter.itemCount == 0 }
        assertEquals(10, list(-3).mAdapter.itemCount)
        assertEquals(2, list(2).mAdapter.itemCount)
        search(ExpressFragment::class.java, "SF100005")
        waitFor { list(2).mAdapter.itemCount == 1 }
        assertEquals(1, list(6).mAdapter.itemCount)
    }

    @Test
    fun receiveAndPublishChangeTheOrderAndReloadTheList() {
        open()
        // The server receives only status 2 or 8 and sets 3, so order 5 leaves the status-2 list,
        // which reloads from two rows to one.
        row(2, 0).findViewById<View>(R.id.action).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "收货成功" && list(2).mAdapter.itemCount == 1 }
        assertEquals(3, server.order(5).status)
        // Row 0 here must still be order 6, the one the assertion finds pushed to status 4; after
        // the reload, ID order puts order 5 first.
        row(3, 0).findViewById<View>(R.id.action).performClick()
        chooseInDialog(0)
        waitFor { ShadowToast.getTextOfLatestToast() == "分配订单成功" && row(3, 0).findViewById<TextView>(R.id.orderNum).text == "订单号：5" }
        assertEquals(4, server.order(6).status)
    }

    @Test
    fun assigningAWorkerOfTheAgentsRegionReloadsTheAssignedLists() {
        open()
        waitFor { UserManager.getUser()?.city == "杭州市" }
        row(6, 0).findViewById<View>(R.id.action).performClick()
        chooseInDialog(1)
        val workers = next(main, WorkerListActivity::class.java)
        val list = workers.findViewById<RecyclerView>(R.id.list)
        // Workers come back ten per page: 10 rows, then 2 more after the scroll.
        waitFor { list.adapter.itemCount == 10 }
        assertEquals(4f, row(list, 0).findViewById<RatingBar>(R.id.score).rating)
        scrollDown(list)
        waitFor { list.adapter.itemCount == 12 }
        // assignPoint on the server sets status 5 and the worker's name on the order, so the
        // status-5 list grows to two rows and the worker screen closes.
        row(list, 11).findViewById<View>(R.id.pushOrder).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "派单成功" && list(5).mAdapter.itemCount == 2 }
        assertTrue(workers.isFinishing)
        assertEquals("杭州师傅12", server.order(13).install_name)
    }

    @Test
    fun detailRowsCopyTheirValueOnLongPress() {
        open()
        row(0, 0).performClick()
        val rows = next(main, OrderDetailActivity::class.java).findViewById<ListView>(R.id.list)
        assertTrue(rows.adapter.getView(9, null, rows).performLongClick())
        assertEquals("无数据可复制", ShadowToast.getTextOfLatestToast())
        rows.adapter.getView(0, null, rows).performLongClick()
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        assertEquals("3", clip.getItemAt(0).text)
    }
}
