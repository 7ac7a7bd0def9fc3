package com.e.applibrary.bean

import com.melrono.net.NetManager

object CommonInterface {

    /**
     * 传输用户用的图片链接
     */
    val URL_AVATAR:String = NetManager.getInstance().rootAddress+"api/getRes?id="

    /**
     * 上传图片，响应{id}
     */
    val POST_UPLOAD_IMAGE = "api/upload"

    /**
     * 请求订单列表
     * request:{
     *     user_id:int
     * }
     * response:Response<ListItem<OrderInfo>>
     */
    val POST_ORDER_LIST = "api/getOrderList"

    /**
     * 获取订单详细信息
     * request:{
     *     order_id:int
     *     user_id:int
     * }
     * response:Response<OrderInfo.OrderDetail>
     */
    val POST_ORDER_DETAIL = "api/getOrderInfo"

    /**
     * 更新信息请求
     * request:{
     *     type:int    //PROXY = 1,WORKER = 2,CLIENT = 3
     * }
     * response:Response<UpdateInfo>
     */
    val POST_UPDATE = "api/checkUpdate"

    //用户身份类型
    const val UPDATE_TYPE_PROXY = 1
    const val UPDATE_TYPE_WORKER = 2
    const val UPDATE_TYPE_CLIENT = 3
}
