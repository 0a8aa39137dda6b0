/*
 * Reports the outcome of a join request: the joined flag plus group, managed-group and host bot
 * identifiers, all of which are required.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

import java.time.OffsetDateTime

data class BelleRiaAppsServerImInternalServiceGroupsJoinResult(
    @Json(name = "groupID") val groupID: String,
    @Json(name = "hostBotUserID") val hostBotUserID: String,
    @Json(name = "joined") val joined: Boolean,
    @Json(name = "managedGroupID") val managedGroupID: String,
    @Json(name = "conversationID") val conversationID: String? = null,
    @Json(name = "joinedAt") val joinedAt: OffsetDateTime? = null,
    @Json(name = "memberRole") val memberRole: BelleRiaAppsServerImInternalConstantsEnumsGroupMemberRole? = null,
)
