package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 下拉选项
 */
data class DropdownItemResp(
    @Json(name = "label")
    val label: String? = null,
    @Json(name = "value")
    val value: String? = null
)
