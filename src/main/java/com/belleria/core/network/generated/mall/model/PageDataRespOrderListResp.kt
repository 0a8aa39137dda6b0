/*
 * Moshi maps one page of order list entries, and absent JSON keys leave properties null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class PageDataRespOrderListResp(
    @Json(name = "totalCount") val totalCount: Long? = null,
    @Json(name = "data") val data: List<OrderListResp>? = null,
    @Json(name = "searchAfter") val searchAfter: String? = null,
)
