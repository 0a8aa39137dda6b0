package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 *
 *
 * @param targetMemberID Target member id
 * @param canSendFirstMessage 当前请求会话是否可以发送首条消息
 * @param firstMessageSentAt 请求会话首条消息发送时间
 * @param sendBlockReasonMessage 无法发送时的文案说明
 * @param relationType
 * @param canChatContinuously 兼容字段：当前请求会话是否可以持续聊天
 * @param canDm 兼容字段：当前请求会话是否可以发送私信
 */

data class BelleRiaAppsServerImInternalServiceContactsContactItem(

    @Json(name = "canChatContinuously")
    @Deprecated(message = "This property is deprecated.")
    val canChatContinuously: Boolean,

    @Json(name = "canDm")
    @Deprecated(message = "This property is deprecated.")
    val canDm: Boolean,

    @Json(name = "canSendFirstMessage")
    @Deprecated(message = "This property is deprecated.")
    val canSendFirstMessage: Boolean,

    @Json(name = "canSendMessage")
    val canSendMessage: Boolean,

    @Json(name = "firstMessageSentAt")
    val firstMessageSentAt: OffsetDateTime,

    @Json(name = "relationType")
    val relationType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType,

    @Json(name = "targetMemberID")
    val targetMemberID: String,

    @Json(name = "sendBlockReasonMessage")
    val sendBlockReasonMessage: String? = null
)
