package com.belleria.core.common.model

/**
 * One specification row of a goods detail: an attribute name and its value.
 */
data class GoodsAttributeItem(
    val name: String,
    val value: String
)
