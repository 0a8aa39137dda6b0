/*
 * Wraps the online customer service agents returned under the JSON key agents, as a non-null list.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceCustomerServiceListOnlineCustomerServiceAgentsResponse(
    @Json(name = "agents") val agents: List<BelleRiaAppsServerImInternalServiceCustomerServiceOnlineCustomerServiceAgentItem>
)
