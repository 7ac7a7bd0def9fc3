package com.valtatia.manager.appoint.model

//##################服务器返回的安装工列表对应模型
data class ResponseWorkerContact(val province:String,val city:String,val area:String,
                                 val order_count:Int,val avatar:String,val phone:String,
                                 val name:String,val ID:Int,val score:Int)
