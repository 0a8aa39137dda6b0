/*
 * Holds one group's details decoded from a JSON response, with each property bound through Moshi's
 * @Json to the key of the same name. The eight leading fields have no default and must be
 * supplied, while every later field is nullable and defaults to null when absent.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * joinedAt is an OffsetDateTime, so the Moshi instance that decodes this needs an adapter
 * registered for that type, because Moshi's built-in adapters do not include one.
 */
data class GetGroupDetailListResponse(
    @Json(name = "groupID")
    val groupID: String,
    @Json(name = "groupName")
    val groupName: String,
    @Json(name = "hostBotUserID")
    val hostBotUserID: String,
    @Json(name = "joined")
    val joined: Boolean,
    @Json(name = "managedGroupID")
    val managedGroupID: String,
    @Json(name = "memberCount")
    val memberCount: Long,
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
    @Json(name = "joinedAt")
    val joinedAt: OffsetDateTime? = null,
    @Json(name = "memberRole")
    val memberRole: BelleRiaAppsServerImInternalConstantsEnumsGroupMemberRole? = null,
    @Json(name = "notification")
    val notification: String? = null,
    @Json(name = "ownerMemberID")
    val ownerMemberID: String? = null,
    @Json(name = "pointID")
    val pointID: String? = null,
    @Json(name = "ruleText")
    val ruleText: String? = null,
    @Json(name = "speakMode")
    val speakMode: String? = null,
)
