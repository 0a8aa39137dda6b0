/*
 * Describes one commodity remark entry; every field is nullable and defaults to null.
 */
package com.belleria.core.common.model

data class CommodityRemarkItem(
    val id: Long? = null,
    val type: Int? = null,
    val content: String? = null,
    val img: String? = null,
    val url: String? = null,
    val linkType: Int? = null,
    val link: String? = null,
)
