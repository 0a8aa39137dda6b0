/*
 * Holds one group member as decoded from JSON by Moshi, with each @Json name mapping a property to
 * its key; decoding joinedAt as an OffsetDateTime requires a Moshi adapter for that type.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * Only avatar and nickname are nullable with null defaults, so only those two keys may be missing
 * or null in the payload.
 */
data class BelleRiaAppsServerImInternalServiceGroupsGroupMemberItem(
    @Json(name = "joinedAt") val joinedAt: OffsetDateTime,
    @Json(name = "memberID") val memberID: String,
    @Json(name = "openimUserID") val openimUserID: String,
    @Json(name = "role") val role: BelleRiaAppsServerImInternalConstantsEnumsGroupMemberRole,
    @Json(name = "status") val status: BelleRiaAppsServerImInternalConstantsEnumsManagedGroupMemberStatus,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "nickname") val nickname: String? = null,
)
