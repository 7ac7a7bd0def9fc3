/*
 * Robolectric tests of the home page. After an agent login, the banner and mall list must fill
 * from the test server, and tapping the visible banner page or a mall row's store button must open
 * a web page whose URL, title and back button are checked. A second test drives MallAdapter2
 * directly with two banner sets and two mall items, then steps the main looper three seconds at a
 * time to follow the banners' paging.
 */
package com.valtatia.manager

import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.e.applibrary.common.ColorDividerDecoration
import com.e.applibrary.common.WebActivity
import com.e.applibrary.mall.adapter.MallAdapter2
import com.e.applibrary.mall.bean.ResponseBanner
import com.e.applibrary.widget.Banner
import com.melrono.widget.Indicator
import com.melrono.widget.TitleBar
import com.valtatia.manager.me.activity.AboutUsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Home page and web page. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : StubTest() {

    /** Opens WebActivity from [from], checks the loaded link, shows the page's title and closes it. */
    private fun web(from: MainActivity, page: Int, title: String) {
        val web = next(from, WebActivity::class.java)
        val view = web.findViewById<WebView>(R.id.webview)
        // The loaded URL must be the server root plus page/N, e.g. page/2 for the banner.
        assertEquals(server.rootAddress() + "page/$page", shadowOf(view).lastLoadedUrl)
        // Feeding a title through the chrome client checks that the activity copies page titles
        // into its title bar.
        shadowOf(view).webChromeClient.onReceivedTitle(view, title)
        val bar = web.findViewById<TitleBar>(R.id.titleBar)
        assertEquals(title, bar.title.text)
        // Child 0 of the TitleBar is its left label, so clicking it must finish the activity.
        bar.getChildAt(0).performClick()
        assertTrue(web.isFinishing)
    }

    /**
     * The 1000 dp tall screen gives room for the banner and all four list rows, so childCount can
     * reach 4.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    fun homeShowsBannersAndMallAndOpensTheirLinks() {
        loginAgent()
        val main = launch(MainActivity::class.java)
        val banner = main.findViewById<Banner>(R.id.banner)
        val list = main.findViewById<RecyclerView>(R.id.list)
        // Data arrives asynchronously, so this waits for three banner pages and four list rows.
        waitFor { banner.adapter?.count == 3 && list.childCount == 4 }
        // Mall item names must appear in the server's order.
        assertEquals(listOf("智能门锁", "智能马桶盖", "浴室柜", "淋浴花洒"),
                (0..3).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text })
        // Decorations 0 and 1 must both be ColorDividerDecoration.
        assertTrue((0..1).all { list.getItemDecorationAt(it) is ColorDividerDecoration })
        (0 until banner.childCount).map { banner.getChildAt(it) }.first { it.left == banner.scrollX }.performClick()
        // The click above picks the banner child whose left edge equals the pager's scroll, i.e.
        // the visible page; it must open page 2.
        web(main, 2, "安装季")
        // The store button in the second mall row must open page 5.
        list.getChildAt(1).findViewById<View>(R.id.toStore).performClick()
        web(main, 5, "智能马桶盖")
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun mallAdapter2BindsBannersWithIndicatorAndMallItems() {
        // AboutUsActivity serves only as the host context and content view for the adapter.
        val activity = launch(AboutUsActivity::class.java)
        val adapter = MallAdapter2(activity)
        val list = RecyclerView(activity).also { it.layoutManager = LinearLayoutManager(activity); it.adapter = adapter }
        activity.setContentView(list)
        // Two banner sets, three items then one, must occupy rows 0 and 1, with the mall items in
        // rows 2 and 3.
        adapter.setBannerData((1..3).map { ResponseBanner("$it", "i$it", "p$it", "") })
        adapter.setBannerData(listOf(ResponseBanner("1", "i1", "p1", "")))
        adapter.setMallData(listOf(ResponseBanner("门锁", "", "", ""), ResponseBanner("花洒", "", "", "")))
        waitFor { list.childCount == 4 }
        assertEquals(listOf("门锁", "花洒"), (2..3).map { list.getChildAt(it).findViewById<TextView>(R.id.text).text })
        val banners = (0..1).map { list.getChildAt(it).findViewById<Banner>(R.id.banner) }
        assertEquals((1..3).map { "i$it" to "p$it" }, banners[0].data)
        val dots = (0..1).map { list.getChildAt(it).findViewById<Indicator>(R.id.indicator) }
        // Each row's indicator counts its own banner's pages: 3 and 1.
        assertEquals(listOf(3, 1), dots.map { it.itemCount })
        // Expected pages, one check per 3 s step: the three-page banner goes 1, 2, 0, 1, wrapping
        // after its last page, while the one-page banner and its dots stay at 0.
        for (page in listOf(1, 2, 0, 1)) {
            assertEquals(listOf(page, 0), banners.map { it.currentItem })
            assertEquals(listOf(page, 0), dots.map { it.currentItem })
            // Each step idles the main looper 3000 ms, and the asserts expect exactly one page of
            // movement per step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        }
    }
}
