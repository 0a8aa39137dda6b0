package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 已参加活动项JSON模型。
 */
data class SenseNetMemberJoinedActivityItemDto(
    /**
     * @property activityID 活动ID。
     */
    @Json(name = "activityID")
    val activityID: String? = null,
    /**
     * @property name 活动名称。
     */
    @Json(name = "name")
    val name: String? = null,
    /**
     * @property startTime 开始时间。
     */
    @Json(name = "startTime")
    val startTime: String? = null,
    /**
     * @property endTime 结束时间。
     */
    @Json(name = "endTime")
    val endTime: String? = null,
    /**
     * @property deadline 截止时间。
     */
    @Json(name = "deadline")
    val deadline: String? = null,
    /**
     * @property geoName 活动地点。
     */
    @Json(name = "geoName")
    val geoName: String? = null,
    /**
     * @property joinedCount 参与人数。
     */
    @Json(name = "joinedCount")
    val joinedCount: Long? = null,
    /**
     * @property price 活动价格。
     */
    @Json(name = "price")
    val price: Long? = null,
    /**
     * @property titleImages 标题图片地址列表。
     */
    @Json(name = "titleImages")
    val titleImages: List<String>? = null,
    /**
     * @property activityStatus 活动状态。
     */
    @Json(name = "activityStatus")
    val activityStatus: String? = null,
    /**
     * @property appliers 参与用户列表。
     */
    @Json(name = "appliers")
    val appliers: List<SenseNetMemberJoinedActivityApplierDto>? = null
)
