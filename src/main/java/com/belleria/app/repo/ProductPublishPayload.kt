package com.belleria.app.repo

import java.util.Date

/**
 * 商品发布参数实体。
 */
data class ProductPublishPayload(
    val commodityId: Long? = null,
    val categoryId: Long,
    val name: String,
    val picList: List<String>,
    val stock: Long,
    val unitPrice: String,
    val originalPrice: String,
    val salesPeriod: Int,
    val limitTimeStart: Date?,
    val limitTimeEnd: Date?,
    val cancelRule: Int,
    val autoCancelRule: Int,
    val autoCancelTime: Int?,
    val address: String,
    val latitude: Double?,
    val longitude: Double?,
    // 城市/区 adcode 与名称
    val cityAdcode: String? = null,
    val cityName: String? = null,
    val districtAdcode: String? = null,
    val districtName: String? = null,
    val remark: String?,
    val poiId: String?,
    val mainPic: String? = null,
    val mainVideo: String? = null,
    val localLifeType: Int = 1
)
