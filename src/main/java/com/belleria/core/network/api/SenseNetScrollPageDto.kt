package com.belleria.core.network.api

import com.squareup.moshi.Json

/** 游标分页：`data + hasMore + nextOffset`。 */
data class SenseNetScrollPageDto<T>(
    @Json(name = "data") val data: List<T>? = null,
    @Json(name = "hasMore") val hasMore: Boolean? = null,
    @Json(name = "nextOffset") val nextOffset: Long? = null
)
