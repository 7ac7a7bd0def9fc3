package com.e.applibrary.bean

/**
 * 有关后台分页数据模型
 */
data class ListItem<T>(
        val list:List<T>,
        val totalRow:Int,
        val pageNumber:Int,
        val firstPage:Boolean,
        val lastPage:Boolean,
        val totalPage:Int,
        val pageSize:Int
)
