package com.valtatia.manager.appoint.model

//#####################用于通知订单列表状态有变化
data class EventOrderStatusChanged(val type:Int)
