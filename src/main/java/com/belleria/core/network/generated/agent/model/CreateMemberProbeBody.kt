/*
 * Targets a member by its Long ID; targetDisplayName is optional and is null when not passed.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CreateMemberProbeBody(
    @param:Json(name = "targetMemberID")
    val targetMemberID: kotlin.Long,
    @param:Json(name = "targetDisplayName")
    val targetDisplayName: kotlin.String? = null,
)
