/*
 * Moshi maps one value-label pair, the entry type of ConfigDetailResp.fieldEnum.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class ConfigDetailLabelResp(
    @Json(name = "value") val value: Long? = null,
    @Json(name = "label") val label: String? = null
)
