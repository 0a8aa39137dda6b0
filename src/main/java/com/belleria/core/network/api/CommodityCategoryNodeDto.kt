/*
 * Models one node of a category tree parsed from JSON with Moshi; children holds the same type, so
 * one node can carry a whole subtree.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class CommodityCategoryNodeDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "parentId") val parentId: Any? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "iconUrl") val iconUrl: String? = null,
    @Json(name = "imageUrl") val imageUrl: String? = null,
    @Json(name = "bannerPicUrl") val bannerPicUrl: String? = null,
    @Json(name = "bannerRedirectUrl") val bannerRedirectUrl: String? = null,
    @Json(name = "isLeaf") val isLeaf: Boolean? = null,
    @Json(name = "backendCategoryIds") val backendCategoryIds: List<Long>? = null,
    @Json(name = "backendCommodityIds") val backendCommodityIds: List<Long>? = null,
    @Json(name = "sort") val sort: Int? = null,
    @Json(name = "children") val children: List<CommodityCategoryNodeDto>? = null,
)
