/*
 * Wraps the required list of member IDs, serialized under the key memberIDs.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostExploreProfilesBody (
    @Json(name = "memberIDs")
    val memberIDs: List<Long>,
)
