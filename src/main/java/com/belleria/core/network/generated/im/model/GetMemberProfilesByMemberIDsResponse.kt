/*
 * Moshi-mapped response wrapping the "profiles" JSON array; the list is non-null, so a response
 * without it fails to parse.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class GetMemberProfilesByMemberIDsResponse(
    @Json(name = "profiles") val profiles: List<BelleRiaAppsServerImInternalServiceMembersMemberProfileWithFollowing>
)
