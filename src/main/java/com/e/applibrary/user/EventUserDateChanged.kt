package com.e.applibrary.user

/**
 * 用户数据发生改变广播
 */
class EventUserDateChanged
