/*
 * Holds lng and lat as nullable BigDecimal values, which are null when their keys are absent.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class PersonalExtra(
    @Json(name = "lng") val lng: java.math.BigDecimal? = null,
    @Json(name = "lat") val lat: java.math.BigDecimal? = null,
)
