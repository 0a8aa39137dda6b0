package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 附件
 */
data class AttachmentInput(
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "url")
    val url: String? = null
)
