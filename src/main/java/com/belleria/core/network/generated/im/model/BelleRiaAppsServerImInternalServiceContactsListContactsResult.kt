/*
 * Wraps the list of contact items that Moshi maps from the JSON key contacts.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceContactsListContactsResult(
    @Json(name = "contacts") val contacts: List<BelleRiaAppsServerImInternalServiceContactsContactItem>
)
