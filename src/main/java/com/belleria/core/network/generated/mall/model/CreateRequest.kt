package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 创建请求
 *
 * @param requestId 请求ID
 * @param description 描述
 * @param diagnostic 诊断信息
 * @param attachments 附件
 */
data class CreateRequest(
    @Json(name = "requestId") val requestId: String,
    @Json(name = "description") val description: String,
    @Json(name = "diagnostic") val diagnostic: kotlin.Any,
    @Json(name = "attachments") val attachments: List<AttachmentInput>
)
