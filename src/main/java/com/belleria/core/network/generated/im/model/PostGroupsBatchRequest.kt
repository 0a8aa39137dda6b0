/*
 * Moshi-mapped JSON body holding a required, non-null list of group ID strings.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PostGroupsBatchRequest(
    @Json(name = "groupIDs") val groupIDs: List<String>,
)
