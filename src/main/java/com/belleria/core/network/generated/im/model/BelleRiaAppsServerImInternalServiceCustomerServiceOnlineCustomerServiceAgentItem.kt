/*
 * Describes one online customer service agent through JSON-mapped properties, all non-null with no
 * default.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * openSessionCount is the only Int property, and the other six are strings.
 */
data class BelleRiaAppsServerImInternalServiceCustomerServiceOnlineCustomerServiceAgentItem(
    @Json(name = "agentType") val agentType: String,
    @Json(name = "memberId") val memberId: String,
    @Json(name = "openIMUserID") val openIMUserID: String,
    @Json(name = "openSessionCount") val openSessionCount: Int,
    @Json(name = "userId") val userId: String,
    @Json(name = "userLogo") val userLogo: String,
    @Json(name = "userName") val userName: String
)
