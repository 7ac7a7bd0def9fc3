package com.valtatia.manager.appoint.model

//#########################用于告知OrderListFragment筛选快递单
data class EventFilterExpressList(val filter:String)
