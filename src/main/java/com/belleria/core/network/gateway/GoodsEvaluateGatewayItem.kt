/*
 * Only id, userName and comment are required; an omitted star becomes 5 and omitted images an
 * empty list.
 */
package com.belleria.core.network.gateway

data class GoodsEvaluateGatewayItem(
    val id: String,
    val userName: String,
    val userAvatar: String? = null,
    val star: Int = 5,
    val comment: String,
    val createTime: String? = null,
    val images: List<String> = emptyList(),
)
