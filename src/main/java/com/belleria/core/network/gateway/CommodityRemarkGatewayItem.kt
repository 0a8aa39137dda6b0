/*
 * Describes one remark entry for a commodity; every field is nullable and defaults to null, so a
 * partial payload still builds an instance.
 */
package com.belleria.core.network.gateway

data class CommodityRemarkGatewayItem(
    val id: Long? = null,
    val type: Int? = null,
    val content: String? = null,
    val img: String? = null,
    val url: String? = null,
    val linkType: Int? = null,
    val link: String? = null
)
