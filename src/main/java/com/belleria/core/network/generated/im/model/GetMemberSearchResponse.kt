/*
 * Moshi-mapped search response wrapping the required "members" JSON array of search items.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class GetMemberSearchResponse(
    @Json(name = "members") val members: List<BelleRiaAppsServerImInternalServiceMembersMemberNicknameSearchItem>
)
