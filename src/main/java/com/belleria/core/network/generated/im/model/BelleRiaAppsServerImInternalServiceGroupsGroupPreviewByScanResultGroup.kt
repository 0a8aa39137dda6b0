/*
 * Holds the group part of a preview-by-scan result as Moshi decodes it, with each Json annotation
 * binding a JSON key to the constructor parameter of the same name. The scope, status and
 * memberRole fields use the separate enum types, and joinedAt is read as an OffsetDateTime.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * The seven leading fields have no defaults and cannot be null, so a payload must supply them.
 * Every later field is nullable and defaults to null, so a decoder that honours Kotlin defaults
 * accepts a payload without those keys. Decoding joinedAt needs an adapter for OffsetDateTime,
 * since Moshi has none built in.
 */
data class BelleRiaAppsServerImInternalServiceGroupsGroupPreviewByScanResultGroup(

    @param:Json(name = "groupID")
    val groupID: String,

    @param:Json(name = "groupName")
    val groupName: String,

    @param:Json(name = "hostBotUserID")
    val hostBotUserID: String,

    @param:Json(name = "joined")
    val joined: Boolean,

    @param:Json(name = "managedGroupID")
    val managedGroupID: String,

    @param:Json(name = "scope")
    val scope: BelleRiaAppsServerImInternalConstantsEnumsManagedGroupScope,

    @param:Json(name = "status")
    val status: BelleRiaAppsServerImInternalConstantsEnumsManagedGroupStatus,

    @param:Json(name = "bannerImages")
    val bannerImages: List<String>? = null,

    @param:Json(name = "channelKey")
    val channelKey: String? = null,

    @param:Json(name = "conversationID")
    val conversationID: String? = null,

    @param:Json(name = "faceURL")
    val faceURL: String? = null,

    @param:Json(name = "introduction")
    val introduction: String? = null,

    @param:Json(name = "joinedAt")
    val joinedAt: OffsetDateTime? = null,

    @param:Json(name = "memberCount")
    val memberCount: Long? = null,

    @param:Json(name = "memberRole")
    val memberRole: BelleRiaAppsServerImInternalConstantsEnumsGroupMemberRole? = null,

    @param:Json(name = "notification")
    val notification: String? = null,

    @param:Json(name = "ownerMemberID")
    val ownerMemberID: String? = null,

    @param:Json(name = "pointID")
    val pointID: String? = null,

    @param:Json(name = "ruleText")
    val ruleText: String? = null,

    @param:Json(name = "speakMode")
    val speakMode: String? = null,

)
