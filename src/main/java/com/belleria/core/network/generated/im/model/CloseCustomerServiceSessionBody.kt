/*
 * Pairs an optional string conversation ID with an optional integer service session ID, each under
 * a JSON key of the same name.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class CloseCustomerServiceSessionBody(
    @Json(name = "conversationID")
    val conversationID: String? = null,
    @Json(name = "serviceSessionID")
    val serviceSessionID: Int? = null
)
