/*
 * Mirrors CreateMemberProbeBody: a required Long member ID plus an optional display name that is
 * null by default.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CreateMemberProbeRequest(
    @param:Json(name = "targetMemberID")
    val targetMemberID: kotlin.Long,
    @param:Json(name = "targetDisplayName")
    val targetDisplayName: kotlin.String? = null,
)
