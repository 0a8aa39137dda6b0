/*
 * Pairs a cart item's top activity with its full activity list, both decoded as
 * PurchaseActivityDetailDto.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class PurchaseGoodsCartRespDto(
    @Json(name = "topActivityDetail") val topActivityDetail: PurchaseActivityDetailDto? = null,
    @Json(name = "activityDetails") val activityDetails: List<PurchaseActivityDetailDto>? = null,
)
