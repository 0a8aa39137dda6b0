/*
 * Moshi-mapped reply to group creation: the first six fields, groupID through status, are non-null
 * with no default, while the seven after them are nullable and default to null, so a JSON body may
 * leave them out.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * scope and status are typed as the ManagedGroupScope and ManagedGroupStatus enums rather than
 * plain strings, and groupID is kept apart from managedGroupID.
 */
data class BelleRiaAppsServerImInternalServiceGroupsCreateGroupResponse(
    @Json(name = "groupID")
    val groupID: String,
    @Json(name = "groupName")
    val groupName: String,
    @Json(name = "hostBotUserID")
    val hostBotUserID: String,
    @Json(name = "managedGroupID")
    val managedGroupID: String,
    @Json(name = "scope")
    val scope: BelleRiaAppsServerImInternalConstantsEnumsManagedGroupScope,
    @Json(name = "status")
    val status: BelleRiaAppsServerImInternalConstantsEnumsManagedGroupStatus,
    @Json(name = "bannerImages")
    val bannerImages: List<String>? = null,
    @Json(name = "channelKey")
    val channelKey: String? = null,
    @Json(name = "conversationID")
    val conversationID: String? = null,
    @Json(name = "faceURL")
    val faceURL: String? = null,
    @Json(name = "introduction")
    val introduction: String? = null,
    @Json(name = "notification")
    val notification: String? = null,
    @Json(name = "ownerMemberID")
    val ownerMemberID: String? = null,
)
