/*
 * Moshi-mapped response for closing a customer-service session, carrying the closed reason,
 * conversation ID, service-session ID and status as non-null strings.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceCustomerServiceCloseCustomerServiceSessionResponse(
    @Json(name = "closedReason") val closedReason: String,
    @Json(name = "conversationID") val conversationID: String,
    @Json(name = "serviceSessionID") val serviceSessionID: String,
    @Json(name = "status") val status: String
)
