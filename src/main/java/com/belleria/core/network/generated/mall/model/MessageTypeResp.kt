package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

public data class MessageTypeResp(
    @Json(name = "code")
    public val code: Int? = null,
    @Json(name = "name")
    public val name: String? = null,
)
