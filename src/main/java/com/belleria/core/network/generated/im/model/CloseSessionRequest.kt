/*
 * Has the same two optional fields and JSON keys as CloseCustomerServiceSessionBody, but as a
 * separate type.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class CloseSessionRequest(
    @Json(name = "conversationID")
    val conversationID: String? = null,
    @Json(name = "serviceSessionID")
    val serviceSessionID: Int? = null
)
