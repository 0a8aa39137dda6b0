/*
 * Groups a SKU's marketing price, activities, usable coupons and bargain statistics. Every field
 * may be absent and defaults to null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class InfoRespDto(
    @Json(name = "skuMarketingPrice") val skuMarketingPrice: Any? = null,
    @Json(name = "activityInfos") val activityInfos: List<ActivityInfoDto>? = null,
    @Json(name = "availableCoupons") val availableCoupons: List<AvailableCouponDto>? = null,
    @Json(name = "bargainStatistics") val bargainStatistics: BargainStatisticsDto? = null
)
