/*
 * Moshi-mapped request holding a page number, a page size and a status filter, with every field
 * defaulting to null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class QueryMemberOrdersReq(
  @Json(name = "current") val current: Int? = null,
  @Json(name = "pageSize") val pageSize: Int? = null,
  @Json(name = "status") val status: Int? = null
)
