package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 会话列表项
 *
 * @param conversationID 会话ID
 * @param conversationType 会话类型
 * @param isPinned 是否置顶
 * @param isTopOverride 置顶覆盖
 * @param lastMessageType 最后消息类型
 * @param maxSeq 最大序号
 * @param minSeq 最小序号
 * @param muteOverride 免打扰覆盖
 * @param unreadCount 未读数
 * @param avatar 头像
 * @param bizSceneCode 业务场景编码
 * @param bizSessionType 业务会话类型
 * @param closedReason 关闭原因
 * @param displayName 展示名
 * @param draftContent 草稿内容
 * @param groupID 群组ID
 * @param lastMessageAt 最后消息时间
 * @param lastMessagePreview 最后消息预览
 * @param peerUserID 对端用户ID
 * @param sceneType 场景类型
 * @param serviceSessionID 客服会话ID
 * @param serviceSessionStatus 客服会话状态
 * @param specialActorID 特殊参与方ID
 * @param specialActorType 特殊参与方类型
 * @param title Conversation title
 */
data class BelleRiaAppsServerImInternalServiceConversationConversationItem(
    @Json(name = "conversationID")
    val `conversationID`: kotlin.String,
    @Json(name = "conversationType")
    val `conversationType`: BelleRiaAppsServerImInternalConstantsEnumsConversationType,
    @Json(name = "isPinned")
    val `isPinned`: kotlin.Boolean,
    @Json(name = "isTopOverride")
    val `isTopOverride`: kotlin.Boolean,
    @Json(name = "lastMessageType")
    val `lastMessageType`: BelleRiaAppsServerImInternalConstantsEnumsOpenIMContentType,
    @Json(name = "maxSeq")
    val `maxSeq`: kotlin.Long,
    @Json(name = "minSeq")
    val `minSeq`: kotlin.Long,
    @Json(name = "muteOverride")
    val `muteOverride`: kotlin.Boolean,
    @Json(name = "unreadCount")
    val `unreadCount`: kotlin.Long,
    @Json(name = "avatar")
    val `avatar`: kotlin.String? = null,
    @Json(name = "bizSceneCode")
    val `bizSceneCode`: BelleRiaAppsServerImInternalConstantsEnumsBizSceneCode? = null,
    @Json(name = "bizSessionType")
    val `bizSessionType`: BelleRiaAppsServerImInternalConstantsEnumsBizSessionType? = null,
    @Json(name = "closedReason")
    val `closedReason`: kotlin.String? = null,
    @Json(name = "displayName")
    val `displayName`: kotlin.String? = null,
    @Json(name = "draftContent")
    val `draftContent`: kotlin.String? = null,
    @Json(name = "groupID")
    val `groupID`: kotlin.String? = null,
    @Json(name = "lastMessageAt")
    val `lastMessageAt`: kotlin.Long? = null,
    @Json(name = "lastMessagePreview")
    val `lastMessagePreview`: kotlin.String? = null,
    @Json(name = "peerUserID")
    val `peerUserID`: kotlin.String? = null,
    @Json(name = "sceneType")
    val `sceneType`: kotlin.String? = null,
    @Json(name = "serviceSessionID")
    val `serviceSessionID`: kotlin.String? = null,
    @Json(name = "serviceSessionStatus")
    val `serviceSessionStatus`: kotlin.String? = null,
    @Json(name = "specialActorID")
    val `specialActorID`: kotlin.String? = null,
    @Json(name = "specialActorType")
    val `specialActorType`: kotlin.String? = null,
    /* Conversation title */
    @Json(name = "title")
    val `title`: kotlin.String? = null
)
