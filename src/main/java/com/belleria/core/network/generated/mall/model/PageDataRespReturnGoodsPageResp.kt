/*
 * Moshi maps one page of return goods entries, with totalCount as a Long and searchAfter kept as a
 * plain string.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class PageDataRespReturnGoodsPageResp(
    @Json(name = "totalCount") val totalCount: Long? = null,
    @Json(name = "data") val data: List<ReturnGoodsPageResp>? = null,
    @Json(name = "searchAfter") val searchAfter: String? = null,
)
