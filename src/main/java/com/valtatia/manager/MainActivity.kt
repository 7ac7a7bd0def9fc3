/*
 * Hosts the four main tabs as fragments in a ViewPager and starts the update service once the
 * views are prepared. Each bound tab view moves the pager to a fixed index and sets the title
 * text. The indices in those handlers must therefore match the order of the fragment list.
 */
package com.valtatia.manager

import android.support.v4.app.Fragment
import android.support.v4.util.Pair

import com.e.applibrary.UpdateService
import com.e.applibrary.bean.CommonInterface
import com.e.applibrary.mall.fragment.MallFragment
import com.valtatia.manager.appoint.fragment.OrderFragment
import com.valtatia.manager.express.fragment.ExpressFragment
import com.valtatia.manager.me.fragment.MeFragment
import com.melrono.adapter.CommonFragmentViewPagerAdapter
import com.melrono.annotation.Bind
import com.melrono.annotation.ContentView
import com.melrono.app.FastActivity
import kotlinx.android.synthetic.main.act_main.*

@ContentView(R.layout.act_main)
class MainActivity:FastActivity(){
    override fun alreadyPrepared() {
        val fragments= listOf<Pair<String, Fragment>>(Pair.create("首页",MallFragment()), Pair.create("物流",ExpressFragment()), Pair.create("派单",OrderFragment()),Pair.create("我的",MeFragment()))
        // With four pages, a limit of 4 keeps every fragment alive, so switching tabs does not
        // recreate them.
        viewPager.offscreenPageLimit=4
        viewPager.adapter=CommonFragmentViewPagerAdapter(supportFragmentManager,fragments)
        //启动更新服务
        UpdateService.startUpdateService(this, CommonInterface.UPDATE_TYPE_PROXY, 6)
    }

    @Bind(R.id.mall)
    private fun mallSelected(){
        // Passing false switches pages without the scroll animation.
        viewPager.setCurrentItem(0,false)
        mTitle.text="首页"
    }

    @Bind(R.id.express)
    private fun expressSelected(){
        viewPager.setCurrentItem(1,false)
        mTitle.text="物流"
    }

    @Bind(R.id.order)
    private fun orderSelected(){
        viewPager.setCurrentItem(2,false)
        mTitle.text="派单"
    }

    @Bind(R.id.me)
    private fun meSelected(){
        viewPager.setCurrentItem(3,false)
        mTitle.text="我的"
    }
}
