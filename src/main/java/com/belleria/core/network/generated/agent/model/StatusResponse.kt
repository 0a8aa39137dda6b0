/*
 * Decoded status reply whose four fields are all required, non-null integers, with usagePct held
 * as a whole-number percentage.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class StatusResponse(
        @Json(name = "cap")
        val cap: Int,
        @Json(name = "idle")
        val idle: Int,
        @Json(name = "running")
        val running: Int,
        @Json(name = "usagePct")
        val usagePct: Int,
)
