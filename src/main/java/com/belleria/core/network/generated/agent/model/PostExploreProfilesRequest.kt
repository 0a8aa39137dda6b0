/*
 * Same shape as PostExploreProfilesBody: a required memberIDs list of Long values.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostExploreProfilesRequest (
    @Json(name = "memberIDs")
    val memberIDs: List<Long>,
)
