package com.e.applibrary.bean

/**
 * Every field is a non-null String with no default, so all four must be supplied.
 */
data class ResponseUpdate(
    val version: String,//:"当前最新版本",
    val url: String,//:"更新包下载链接",
    val desciption: String,//:"更新描述",
    val md5: String//: "请保证发布APK文件下的MD5码和服务端的一致"
)
