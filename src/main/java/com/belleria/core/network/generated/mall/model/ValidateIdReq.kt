package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 简单ID+version请求
 *
 */
data class ValidateIdReq(
    @Json(name = "validateId")
    val validateId: Long,

    @Json(name = "version")
    val version: Int? = null,
)
