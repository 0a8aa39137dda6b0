/*
 * Moshi model holding an optional list of rejected token hash strings.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PrivateGetOpenIMAdminTokenRequest(
    @Json(name = "rejectedTokenHashes")
    val rejectedTokenHashes: List<String>? = null
)
