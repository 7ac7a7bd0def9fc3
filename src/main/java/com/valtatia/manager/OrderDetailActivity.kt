/*
 * Shows one order as a list of label/value rows, and closes when the title bar's left button is
 * pressed.
 */
package com.valtatia.manager

import com.e.applibrary.bean.ResponseOrder
import com.melrono.annotation.ContentView
import com.melrono.annotation.LocalData
import com.melrono.app.FastActivity
import kotlinx.android.synthetic.main.act_order_detail.*

@ContentView(R.layout.act_order_detail)
class OrderDetailActivity:FastActivity(){
    // This field is lateinit, so it must be assigned from the ARG_SER_ORDER data before
    // alreadyPrepared reads it, or access throws.
    @LocalData(ARG_SER_ORDER)
    lateinit var mOrder:ResponseOrder

    override fun alreadyPrepared() {
        val adapter=OrderDetailAdapter(this)
        list.adapter=adapter
        titleBar.setOnLeftClickListener{finish()}
        // Rows appear in this list's order, and the numeric id is converted to text.
        adapter.setData(listOf(Pair("订单号",mOrder.ID.toString()),Pair("电商订单号",mOrder.ds_order_num),Pair("客户姓名",mOrder.user_name),Pair("客户电话",mOrder.user_phone),
                Pair("订单类型",mOrder.dstypem),Pair("安装地址",mOrder.address),Pair("物流单号",mOrder.logistics_num),Pair("物流货号",mOrder.logistics_pro),Pair("派单时间",mOrder.single_time),Pair("备注",mOrder.user_remark)))
    }

    companion object {
        const val ARG_SER_ORDER="order"
    }
}
