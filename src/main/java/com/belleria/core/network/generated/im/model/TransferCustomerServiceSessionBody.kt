package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * TransferCustomerServiceSessionBody 转接客服会话请求
 *
 * @param conversationID 客服会话对应的 OpenIM conversationID
 * @param reason 转接原因
 * @param serviceSessionID 待转接会话 ID
 * @param targetUserId 目标客服用户 ID
 */
data class TransferCustomerServiceSessionBody(
	@Json(name = "conversationID")
	val conversationID: String? = null,
	@Json(name = "reason")
	val reason: String? = null,
	@Json(name = "serviceSessionID")
	val serviceSessionID: Int? = null,
	@Json(name = "targetUserId")
	val targetUserId: Int? = null,
)
