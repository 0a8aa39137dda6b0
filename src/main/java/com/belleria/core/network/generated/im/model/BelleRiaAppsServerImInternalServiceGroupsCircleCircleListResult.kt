/*
 * Moshi-mapped circle list response: a list of group items and an Int total, neither given a
 * default.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceGroupsCircleCircleListResult(
    @Json(name = "groups")
    val groups: List<BelleRiaAppsServerImInternalServiceGroupsCircleCircleListGroupItem>,
    @Json(name = "total")
    val total: Int,
)
