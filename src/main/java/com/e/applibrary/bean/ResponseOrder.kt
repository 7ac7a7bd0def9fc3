/*
 * Holds one order record, with its customer, address, logistics, product and installation fields,
 * and turns its integer status code into a display label. The companion constants name each code
 * from -2 to 12, and statusFormat matches status against them. Serializable lets a whole instance
 * be written and read through Java serialization.
 */
package com.e.applibrary.bean

import java.io.Serializable

data class ResponseOrder(
    val ID: Int,
    val status: Int,
    val install_name: String,
    val sys_status: String,
    val province: String,
    val city: String,
    val area: String,
    val ds_order_num: String,
    val user_name: String,
    val user_phone: String,
    val dstypem: String,
    val address: String,
    val logistics_num: String,
    val logistics_pro: String,
    val single_time: String,
    val user_remark: String,
    val deliver_time : String,
    val product_info: String,
    val total: Int,
    val order_type: String,
    val product_type: String,
    val logistics: String,
    val ware_address: String,
    val supplier: String
): Serializable {

    /**
     * The codes run without gaps from -2 to 12, and statusFormat gives each one its own label, so
     * adding a code means adding an entry in both places.
     */
    companion object {
        const val STATUS_UNEXPRESS = -2//未快递
        const val STATUS_ALLOTCATIONING = -1//待分配
        const val STATUS_REPLYING = 0//等待供应商接收
        const val STATUS_RECEIVING = 1//待发货
        const val STATUS_EXPRESSING = 2//已发货
        const val STATUS_RECEIVED = 3//安装公司接收了
        const val STATUS_CAPTURE_ORDER = 4//安装公司抢单
        const val STATUS_ORDER_RECEIVED = 5//安装公司已派单
        const val STATUS_APPOINTMENTING = 6//预约中
        const val STATUS_APPOINTMENTED = 7//已预约
        const val STATUS_DELIVERY_SELF = 8//等到自提
        const val STATUS_COMPLETE = 9//安装完毕
        const val STATUS_COMMENTING = 10//待评价
        const val STATUS_COMMENTED = 11//已评价
        const val STATUS_INVALID = 12//已作废
    }
    /**
     * Recomputed from status on every read and never stored; for example, status 3 yields 已接收,
     * while any code outside -2..12, such as 13, reaches the else label 未知状态.
     */
    val statusFormat: String get() = when(status) {
        STATUS_UNEXPRESS -> "暂不发货"
        STATUS_REPLYING -> "等待厂家接收"
        STATUS_RECEIVING -> "待发货"
        STATUS_EXPRESSING -> "已发货"
        STATUS_ALLOTCATIONING -> "待分配"
        STATUS_RECEIVED -> "已接收"
        STATUS_CAPTURE_ORDER -> "抢单中"
        STATUS_ORDER_RECEIVED -> "已派单"
        STATUS_APPOINTMENTING -> "待预约"
        STATUS_APPOINTMENTED -> "已预约"
        STATUS_DELIVERY_SELF -> "等待自提"
        STATUS_COMPLETE -> "安装完成"
        STATUS_COMMENTING -> "待评价"
        STATUS_COMMENTED -> "已评价"
        STATUS_INVALID -> "作废"
        else -> "未知状态"
    }
}
