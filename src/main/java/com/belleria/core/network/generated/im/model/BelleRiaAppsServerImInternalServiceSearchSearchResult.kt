/*
 * Groups one search reply into lists of contact, group and message hits; each list must be present
 * but may be empty, and only scopeHint defaults to null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceSearchSearchResult(
    @Json(name = "contacts")
    val contacts: List<BelleRiaAppsServerImInternalServiceSearchContactHit>,
    @Json(name = "groups")
    val groups: List<BelleRiaAppsServerImInternalServiceSearchGroupHit>,
    @Json(name = "messages")
    val messages: List<BelleRiaAppsServerImInternalServiceSearchMessageHit>,
    @Json(name = "scopeHint")
    val scopeHint: kotlin.String? = null,
)
