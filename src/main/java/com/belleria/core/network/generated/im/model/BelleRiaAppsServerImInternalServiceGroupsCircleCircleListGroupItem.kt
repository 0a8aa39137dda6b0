/*
 * Holds one group entry of a circle list as Moshi maps it from JSON, each property bound to the
 * key named in its @Json annotation. Seven properties are non-null with no default, while every
 * other one is nullable and defaults to null, so callers must handle their absence.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * As a data class, equals, hashCode and copy cover every constructor parameter, including the
 * lists, which compare by content. Moshi ships no built-in adapter for java.time.OffsetDateTime,
 * so decoding joinedAt needs one added to the Moshi instance that parses this type.
 */
data class BelleRiaAppsServerImInternalServiceGroupsCircleCircleListGroupItem(

    @Json(name = "groupID")
    val groupID: kotlin.String,

    @Json(name = "groupName")
    val groupName: kotlin.String,

    @Json(name = "hostBotUserID")
    val hostBotUserID: kotlin.String,

    @Json(name = "joined")
    val joined: kotlin.Boolean,

    @Json(name = "managedGroupID")
    val managedGroupID: kotlin.String,

    @Json(name = "scope")
    val scope: BelleRiaAppsServerImInternalConstantsEnumsManagedGroupScope,

    @Json(name = "status")
    val status: BelleRiaAppsServerImInternalConstantsEnumsManagedGroupStatus,

    @Json(name = "bannerImages")
    val bannerImages: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "channelKey")
    val channelKey: kotlin.String? = null,

    @Json(name = "conversationID")
    val conversationID: kotlin.String? = null,

    @Json(name = "faceURL")
    val faceURL: kotlin.String? = null,

    @Json(name = "introduction")
    val introduction: kotlin.String? = null,

    @Json(name = "joinedAt")
    val joinedAt: java.time.OffsetDateTime? = null,

    @Json(name = "memberCount")
    val memberCount: kotlin.Long? = null,

    @Json(name = "memberRole")
    val memberRole: BelleRiaAppsServerImInternalConstantsEnumsGroupMemberRole? = null,

    @Json(name = "notification")
    val notification: kotlin.String? = null,

    @Json(name = "ownerMemberID")
    val ownerMemberID: kotlin.String? = null,

    @Json(name = "pointID")
    val pointID: kotlin.String? = null,

    @Json(name = "ruleText")
    val ruleText: kotlin.String? = null,

    @Json(name = "speakMode")
    val speakMode: kotlin.String? = null,

    @Json(name = "circleMembers")
    val circleMembers: kotlin.collections.List<BelleRiaAppsServerImInternalServiceGroupsCircleCircleMemberProfile>? = null,

    @Json(name = "primaryBannerIndex")
    val primaryBannerIndex: kotlin.Int? = null,

    @Json(name = "recentActiveMemberCount")
    val recentActiveMemberCount: kotlin.Long? = null,

    @Json(name = "recentActivityNames")
    val recentActivityNames: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "tags")
    val tags: kotlin.collections.List<kotlin.String>? = null
)
