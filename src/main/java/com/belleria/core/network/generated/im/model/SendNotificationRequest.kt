package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * SendNotificationRequest 统一发送站内通知请求
 *
 * @param bypassAgentReminderGate 是否绕过当日重复提醒门控
 * @param content 站内消息正文
 * @param memberID 接收用户 ID
 * @param noticeType NoticeType 通知类型 对应 enums.NoticeType
 * @param sendAgentPrivateOpenIM 是否发送代理专属客服 IM
 * @param sendAppPush 是否下发 App 推送
 * @param sendFloatingIP 是否触发通用浮窗事件
 * @param sendInbox 是否写入站内消息箱
 * @param sendInboxPush 是否下发站内消息到达事件
 * @param sendOpenIM 是否发送 OpenIM 系统通知
 * @param title 站内消息标题
 * @param appPush 自定义推送信息：点击类型 + 跳转 URL/Intent 等字段
 * @param noticeCategory NoticeCategory 渠道控制通知分类
 * @param payload 透传给客户端的 payload 字段
 */
data class SendNotificationRequest(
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
	val payload: String? = null,
)
