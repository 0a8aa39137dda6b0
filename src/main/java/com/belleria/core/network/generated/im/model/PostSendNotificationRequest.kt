package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * @param bypassAgentReminderGate 是否绕过专属 Agent 或 AO 自动接入的提醒数量门禁
 * @param content 提醒内容
 * @param memberID 会员用户 ID
 * @param noticeType 提醒类型
 * @param sendAgentPrivateOpenIM 是否同步专属 Agent 私聊提醒
 * @param sendAppPush 是否推送 APP PUSH
 * @param sendFloatingIP 是否展示 APP 内顶部浮标提示
 * @param sendInbox 是否写入 InboxApp
 * @param sendInboxPush 是否发送 InboxApp 通知
 * @param sendOpenIM 是否发送 OpenIM 系统提醒
 * @param title 提醒标题
 * @param payload 结构化提醒业务载荷 JSON，供 App 弹窗、侧滑卡片等场景复用通知参数
 */
data class PostSendNotificationRequest(

    @Json(name = "bypassAgentReminderGate")
    val bypassAgentReminderGate: Boolean,

    @Json(name = "content")
    val content: String,

    @Json(name = "memberID")
    val memberID: String,

    @Json(name = "noticeType")
    val noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType,

    @Json(name = "sendAgentPrivateOpenIM")
    val sendAgentPrivateOpenIM: Boolean,

    @Json(name = "sendAppPush")
    val sendAppPush: Boolean,

    @Json(name = "sendFloatingIP")
    val sendFloatingIP: Boolean,

    @Json(name = "sendInbox")
    val sendInbox: Boolean,

    @Json(name = "sendInboxPush")
    val sendInboxPush: Boolean,

    @Json(name = "sendOpenIM")
    val sendOpenIM: Boolean,

    @Json(name = "title")
    val title: String,

    @Json(name = "appPush")
    val appPush: SendNotificationRequestAppPush? = null,

    @Json(name = "noticeCategory")
    val noticeCategory: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeCategory? = null,

    @Json(name = "payload")
    val payload: String? = null

)
