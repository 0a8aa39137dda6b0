/*
 * Request body of member IDs, where the memberIDs list is required and non-null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class GetMemberProfilesByMemberIDsRequest(
    @Json(name = "memberIDs")
    val memberIDs: List<String>,
)
