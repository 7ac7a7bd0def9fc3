/*
 * Shows the workers who can take one order, using the order id the launching screen passed under
 * ARG_STR_ORDER_ID; the back button closes the screen, and pulling down reloads the list through
 * the adapter.
 */
package com.valtatia.manager.appoint.activity

import com.valtatia.manager.R
import com.valtatia.manager.appoint.adapter.WorkerAdapter
import com.melrono.annotation.ContentView
import com.melrono.annotation.LocalData
import com.melrono.app.FastActivity
import kotlinx.android.synthetic.main.act_worker_list.*

@ContentView(R.layout.act_worker_list)
class WorkerListActivity:FastActivity()
{
    companion object {
        const val ARG_STR_ORDER_ID = "orderId"
    }

    @LocalData(ARG_STR_ORDER_ID)
    lateinit var mOrderId:String

    override fun alreadyPrepared() {
        titleBar.setOnLeftClickListener{finish()}
        // mOrderId must already be filled in here, because reading an unset lateinit property
        // throws.
        val adapter = WorkerAdapter(this,mOrderId)
        list.adapter = adapter
        adapter.setRefreshLayout(refresh)
        refresh.setOnRefreshListener {adapter.refresh()}
    }
}
