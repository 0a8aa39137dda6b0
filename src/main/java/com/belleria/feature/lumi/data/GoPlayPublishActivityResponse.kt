/*
 * Holds a publish result: a required activityID plus commodity and SKU ids that default to null.
 */
package com.belleria.feature.lumi.data

data class GoPlayPublishActivityResponse(
    val activityID: String,
    val productCommodityId: Long? = null,
    val productSkuId: Long? = null,
)
