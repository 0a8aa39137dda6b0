/*
 * Moshi JSON shape with a required platformID and an optional force flag that defaults to null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class RefreshBody(@Json(name = "platformID") val platformID: Int, @Json(name = "force") val force: Boolean? = null)
