/*
 * Generic backend reply: payload obj plus code, where CODE_SUCCESS (0) means success.
 */
package com.e.applibrary.bean

/**
 * 后台响应的通用格式
 */
open class Response<T>(
 val obj:T,
 var code:Int,   //错误状态
 var msg:String  //提示信息，一般用于错误信息
){
 companion object {
  const val CODE_SUCCESS = 0
  const val CODE_FAILURE = 1
 }
}
