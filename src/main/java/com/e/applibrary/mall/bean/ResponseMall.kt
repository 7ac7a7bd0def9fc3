/*
 * One mall list entry held as four strings: picurl, clickurl, picname, remark.
 */
package com.e.applibrary.mall.bean

data class ResponseMall(val picurl: String, val clickurl: String, val picname: String, val remark: String)
