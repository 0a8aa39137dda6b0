/*
 * Moshi request body carrying a required list of Long ids.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class CommonIdListReq(
    @Json(name = "idList")
    val idList: List<Long>,
)
