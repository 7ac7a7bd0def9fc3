package com.e.applibrary.bean

/**
 * 定位信息改变的通知
 * 改变的位置为[LocationManager.getLocation]
 */
class EventLocationChanged
