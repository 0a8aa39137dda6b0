/*
 * Moshi model telling whether an order's payment succeeded; null when the key is absent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class OrderPayResultData(
    @Json(name = "paySuccess") val paySuccess: Boolean? = null,
)
