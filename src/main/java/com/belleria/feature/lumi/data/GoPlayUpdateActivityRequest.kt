/*
 * Carries the fields sent to update an activity; only name, startTime, endTime, deadline, geo and
 * geoName lack defaults and must be given.
 */
package com.belleria.feature.lumi.data

/**
 * Omitted optionals default to empty lists, zero numbers or empty strings; refund and insurance
 * fields default to null, and the category code defaults to a fixed constant.
 */
data class GoPlayUpdateActivityRequest(
    val managedCircles: List<String> = emptyList(),
    val name: String,
    val startTime: String?,
    val endTime: String?,
    val deadline: String?,
    val geo: List<Double>,
    val geoName: String,
    val price: Long = 0L,
    val maxMembers: Long = 0L,
    val tags: List<String> = emptyList(),
    val titleImages: List<String> = emptyList(),
    val pictures: List<String> = emptyList(),
    val summary: String = "",
    val description: String = "",
    val attentions: List<String> = emptyList(),
    val targetAudiences: List<String> = emptyList(),
    val remark: String = "",
    val activityProductCategoryCode: String = "SENSE_NET_OFFLINE_ACTIVITY",
    val commodityId: Long = 0L,
    val skuId: Long = 0L,
    val refundPolicyType: String? = null,
    val refundHoursBeforeStart: Int? = null,
    val insureType: String? = null,
    val insuranceCode: String? = null
)
