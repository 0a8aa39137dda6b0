package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * SendNotificationRequestAppPush 自定义推送信息
 *
 * @param clickType AppPushClickType 点击跳转类型 对应 enums.AppPushClickType
 * @param intent Intent 跳转意图
 * @param payload Payload PUSH 透传字段
 * @param templateParams TemplateParams 模板参数
 * @param url URL 跳转 URL
 */
data class SendNotificationRequestAppPush(
	@Json(name = "clickType")
	val clickType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsAppPushClickType,
	@Json(name = "intent")
	val intent: String? = null,
	@Json(name = "payload")
	val payload: String? = null,
	@Json(name = "templateParams")
	val templateParams: Map<String, String>? = null,
	@Json(name = "url")
	val url: String? = null,
)
