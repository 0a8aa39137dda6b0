/*
 * Moshi-mapped request for a paged order query that adds a user id, a list of order types, inner
 * and outer status and a keyword to the page fields.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Every field is nullable with a null default, so a caller sets only the filters it needs.
 */
data class QueryUserOrdersReq(
  @Json(name = "current") val current: Int? = null,
  @Json(name = "pageSize") val pageSize: Int? = null,
  @Json(name = "userId") val userId: Long? = null,
  @Json(name = "status") val status: Int? = null,
  @Json(name = "orderTypes") val orderTypes: List<Int>? = null,
  @Json(name = "innerStatus") val innerStatus: Int? = null,
  @Json(name = "outerStatus") val outerStatus: Int? = null,
  @Json(name = "keyword") val keyword: String? = null
)
