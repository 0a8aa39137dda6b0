/*
 * Holds a batch group lookup reply that pairs the returned group items with a list of string keys
 * under notFound. Both lists are non-null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceGroupsBatchGetGroupsResult(
    @Json(name = "groups") val groups: List<BelleRiaAppsServerImInternalServiceGroupsGroupItem>,
    @Json(name = "notFound") val notFound: List<String>,
)
