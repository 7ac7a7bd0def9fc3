/*
 * Shows a mall screen with a paged banner, a dot indicator and a list. onCreateView inflates the
 * layout and returns it at once, while view injection and prepareTask run on mThreadPool. The
 * alreadyPrepared override then configures the list's dividers and adapter and ties banner page
 * changes to the indicator. Only after that does it request banner data, whose callback fills both
 * the banner and the indicator.
 */
package com.e.applibrary.mall.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.e.applibrary.bean.Response
import com.e.applibrary.common.ColorDividerDecoration
import com.e.applibrary.mall.adapter.MallAdapter
import com.e.applibrary.mall.bean.MallInterface
import com.e.applibrary.mall.bean.ResponseBanner
import com.valtatia.applibrary.R
import com.melrono.app.FastFragment
import com.melrono.net.Request
import com.melrono.net.SimpleListener
import com.melrono.utils.DensityUtils
import com.melrono.utils.ViewInject
import kotlinx.android.synthetic.main.frag_index.view.*

class MallFragment : FastFragment() {
    // Set in alreadyPrepared; reading it before then throws an uninitialized-property exception.
    lateinit var mAdapter: MallAdapter

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater!!.inflate(R.layout.frag_index, null)
        // Injection and prepareTask run on the pool, so root is returned before they finish.
        mThreadPool.execute {
            ViewInject.inject(this, root, mThreadPool)
            prepareTask()
        }
        return root
    }

    override fun alreadyPrepared() {
        val verticalDivider = ColorDividerDecoration(context, 1)
        val horizontalDivider = ColorDividerDecoration(context, 0)
        // Both dividers use a transparent color with 10dp sizes, so they add empty gaps between
        // items without drawing a visible line.
        verticalDivider.setColorDivider(resources.getColor(android.R.color.transparent),
                DensityUtils.dp2px(context, 10f),
                DensityUtils.dp2px(context, 10f))
        horizontalDivider.setColorDivider(resources.getColor(android.R.color.transparent),
                DensityUtils.dp2px(context, 10f),
                DensityUtils.dp2px(context, 10f))
        mAdapter = MallAdapter(context)
        view.list.isNestedScrollingEnabled = true
        view.list.addItemDecoration(verticalDivider)
        view.list.addItemDecoration(horizontalDivider)
        view.list.adapter = mAdapter
        view.indicator.setSelectPaint(resources.getColor(R.color.grey_900))
        view.indicator.setUnSelectPaint(Color.WHITE)
        view.indicator.setScale(0.7f)
        // Moves the indicator's selected dot to each page the banner settles on.
        view.banner.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                view.indicator.currentItem = position
            }
        })
        requestBanner()
    }

    private fun requestBanner() {
        val request = Request(MallInterface.POST_BANNER)
                .put("type", 0)
        request.setListener(object : SimpleListener<Response<MutableList<ResponseBanner>>>() {
            override fun onResponseListener(r: Request?, result: Response<MutableList<ResponseBanner>>?) {
                val pairs = arrayListOf<Pair<String, String>>()
                // A null result or null obj leaves pairs empty, so the indicator count becomes 0.
                result?.obj?.map { pairs.add(Pair(it.image, it.url)) }
                view.indicator.itemCount = pairs.size
                view.banner.setData(pairs)
                // With two or more pairs the banner jumps to item 1 without animation; with zero
                // or one pair it keeps its default position.
                if (pairs.size > 1) {
                    view.banner.setCurrentItem(1, false)
                }
            }
        })
        net(request)
    }

}
