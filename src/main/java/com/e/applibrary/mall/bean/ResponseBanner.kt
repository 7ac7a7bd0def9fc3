/*
 * One banner entry; the mall fragment reads only image and url.
 */
package com.e.applibrary.mall.bean

data class ResponseBanner(val name: String, val image: String, val url: String, val description: String)
