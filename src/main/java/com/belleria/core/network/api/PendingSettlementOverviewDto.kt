/*
 * Holds three pending-settlement totals that Moshi decodes. Each is Any?, so its JSON value type
 * is kept as is, and a missing key gives null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class PendingSettlementOverviewDto(
    @Json(name = "totalPendingAmount") val totalPendingAmount: Any? = null,
    @Json(name = "completedPendingAmount") val completedPendingAmount: Any? = null,
    @Json(name = "uncompletedPendingAmount") val uncompletedPendingAmount: Any? = null,
)
