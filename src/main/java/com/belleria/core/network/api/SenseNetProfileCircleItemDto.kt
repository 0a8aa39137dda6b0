/*
 * Holds one profile circle entry decoded by Moshi from JSON. Every field is optional and defaults
 * to null when its key is absent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * No code here ties primaryBannerIndex to bannerImages. Callers must handle a null list, a null
 * index, or an index outside the list's bounds before they index into it.
 */
data class SenseNetProfileCircleItemDto(
    @Json(name = "groupId") val groupId: String? = null,
    @Json(name = "managedGroupId") val managedGroupId: String? = null,
    @Json(name = "groupName") val groupName: String? = null,
    @Json(name = "introduction") val introduction: String? = null,
    @Json(name = "faceUrl") val faceUrl: String? = null,
    @Json(name = "bannerImages") val bannerImages: List<String>? = null,
    @Json(name = "primaryBannerIndex") val primaryBannerIndex: Int? = null,
    @Json(name = "memberCount") val memberCount: Long? = null
)
