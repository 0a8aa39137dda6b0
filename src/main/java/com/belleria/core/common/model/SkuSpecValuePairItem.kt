package com.belleria.core.common.model

/**
 * SKU 规格属性-属性值配对项
 */
data class SkuSpecValuePairItem(
    val attrId: Long,
    val attrName: String,
    val attrValueId: Long,
    val attrValueName: String
)
