/*
 * Moshi-mapped request body sending the list of member IDs whose profiles are wanted.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class GetMemberProfilesByMemberIDsRequestBody(
    @Json(name = "memberIDs") val memberIDs: List<String>
)
