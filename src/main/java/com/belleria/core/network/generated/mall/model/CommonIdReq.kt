/*
 * Moshi request body carrying a single required Long id.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class CommonIdReq(
    @Json(name = "id")
    val id: Long,
)
