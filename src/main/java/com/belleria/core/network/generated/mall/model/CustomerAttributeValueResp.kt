package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * CustomerAttributeValueResp
 *
 * @param id 主键id
 * @param attributeValue 属性值
 * @param imageUrl 图片Path
 * @param isEnable 是否启用
 * @param customerAttribute 销售属性基础信息
 */
data class CustomerAttributeValueResp(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "value") val value: String? = null,
    @Json(name = "attributeValue") val attributeValue: AttributeValueBaseResp? = null,
    @Json(name = "imageUrl") val imageUrl: String? = null,
    @Json(name = "isEnable") val isEnable: Boolean? = null,
    @Json(name = "customerAttribute") val customerAttribute: CustomerAttributeBaseResp? = null
)
