/*
 * Moshi model holding id, parentId and name strings, each null when its key is absent.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class CommoditySalesAreaTreeResp(
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "parentId")
    val parentId: String? = null,
    @Json(name = "name")
    val name: String? = null,
)
