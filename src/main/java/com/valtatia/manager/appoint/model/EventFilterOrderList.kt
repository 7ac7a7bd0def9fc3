package com.valtatia.manager.appoint.model

//#########################用于告知OrderListFragment筛选订单
data class EventFilterOrderList(val filter:String)
