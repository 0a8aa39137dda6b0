/*
 * Moshi-mapped response pairing circle group IDs with relation entries; unlike the request's
 * lists, both lists are required here.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class GetMembersRelationResponse(
    @Json(name = "circleGroupIds") val circleGroupIds: List<String>,
    @Json(name = "relations") val relations: List<RelationInfo>
)
