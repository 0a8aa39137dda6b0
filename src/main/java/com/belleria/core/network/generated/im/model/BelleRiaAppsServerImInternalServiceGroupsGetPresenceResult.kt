/*
 * Moshi-mapped presence reply for one group: its ID, an online count and a list of presence items.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceGroupsGetPresenceResult(
    @Json(name = "groupID") val groupID: String,
    @Json(name = "onlineCount") val onlineCount: Int,
    @Json(name = "presence") val presence: List<BelleRiaAppsServerImInternalServiceGroupsPresenceItem>
)
