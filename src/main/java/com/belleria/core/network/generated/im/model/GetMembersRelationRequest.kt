/*
 * Moshi-mapped request naming one member ID, with optional circle group ID and target member ID
 * lists that default to null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class GetMembersRelationRequest(
    @Json(name = "memberId") val memberId: String,
    @Json(name = "circleGroupIDs") val circleGroupIDs: List<String>? = null,
    @Json(name = "targetMemberIds") val targetMemberIds: List<String>? = null
)
