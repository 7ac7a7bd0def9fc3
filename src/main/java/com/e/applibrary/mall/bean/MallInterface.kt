/*
 * Relative request paths for mall endpoints, assignable only inside this object.
 */
package com.e.applibrary.mall.bean

object MallInterface {
    var POST_BANNER = "api/getImage"
        private set
    var POST_MALL_LIST = "SShowPic"
        private set
}
