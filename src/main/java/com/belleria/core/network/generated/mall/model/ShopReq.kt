/*
 * A request body that names a shop by its id, which may be null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class ShopReq(
    @Json(name = "shopId") val shopId: Long? = null
)
