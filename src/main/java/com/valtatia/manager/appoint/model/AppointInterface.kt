/*
 * Gathers fixed values for the appointment module: two negative codes for logistics-order states
 * and the relative server paths, one per action, such as listing orders, assigning them and
 * listing installers.
 */
package com.valtatia.manager.appoint.model

/**
 * 服务接口
 */
object AppointInterface {
    //########################物流单状态定义
    val ORDER_STATUS_ALLOTING=-1
    val ORDER_STATUS_NO_EXPRESS=-2

    val POST_ORDER_LIST="api/getOrderList"             //################返回你的所有订单列表
    val POST_APPOINT_PUBLISH="api/assignPush"          //################把订单派发给所有人
    val POST_APPOINT_WORKER="api/assignPoint"          //################把订单派给某个人
    val POST_FINISH_BYSELF="api/finishByself"          //################自己安装
    val POST_WORKER_LIST="api/getInstallList"          //################获取师傅列表
    val POST_TAKE_DELIVERY="api/agentReceipt"          //################代收订单
}
