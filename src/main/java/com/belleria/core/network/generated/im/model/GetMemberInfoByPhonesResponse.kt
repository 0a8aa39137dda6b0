/*
 * Response holding the member entries matched by phone, where members is required and non-null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class GetMemberInfoByPhonesResponse(
    @Json(name = "members")
    val members: List<BelleRiaAppsServerImInternalServiceMembersMemberInfoByPhone>,
)
