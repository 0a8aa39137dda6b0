/*
 * Wraps one optional list of hash strings under the JSON key rejectedTokenHashes, null by default.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PrivateGetOpenIMAdminTokenBody (

    @Json(name = "rejectedTokenHashes")
    val rejectedTokenHashes: kotlin.collections.List<kotlin.String>? = null

)
