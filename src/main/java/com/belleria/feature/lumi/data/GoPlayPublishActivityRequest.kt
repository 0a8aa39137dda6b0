/*
 * Data class holding the fields of one activity to publish; createGroup defaults to true, and the
 * numeric, list and text fields default to zero or empty, so callers set only what differs.
 */
package com.belleria.feature.lumi.data

/**
 * name, startTime, endTime, deadline, geo and geoName have no default and must be passed, though
 * the three times may be null.
 */
data class GoPlayPublishActivityRequest(
    val createGroup: Boolean = true,
    val managedCircles: List<String> = emptyList(),
    val name: String,
    val startTime: String?,
    val endTime: String?,
    val deadline: String?,
    val geo: List<Double>,
    val geoName: String,
    val price: Long = 0,
    val maxMembers: Long = 0,
    val tags: List<String> = emptyList(),
    val titleImages: List<String> = emptyList(),
    val pictures: List<String> = emptyList(),
    val summary: String = "",
    val description: String = "",
    val attentions: List<String> = emptyList(),
    val targetAudiences: List<String> = emptyList(),
    val remark: String = "",
    val activityProductCategoryCode: String = "SENSE_NET_OFFLINE_ACTIVITY",
    val commodityId: Long = 0,
    val skuId: Long = 0,
    val refundPolicyType: String? = null,
    val refundHoursBeforeStart: Int? = null,
    val insureType: String? = null,
    val insuranceCode: String? = null,
)
