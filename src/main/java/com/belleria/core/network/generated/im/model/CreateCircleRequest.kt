/*
 * Has the same fields, types, JSON keys and null defaults as CreateCircleGroupBody, but as a
 * distinct class.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * As data classes, this type and CreateCircleGroupBody never compare equal, even with identical
 * values, because the generated equals also checks the class.
 */
data class CreateCircleRequest(
    @Json(name = "groupName")
    val groupName: String,
    @Json(name = "bannerImages")
    val bannerImages: List<String>? = null,
    @Json(name = "faceURL")
    val faceURL: String? = null,
    @Json(name = "introduction")
    val introduction: String? = null,
    @Json(name = "memberIDs")
    val memberIDs: List<String>? = null,
    @Json(name = "notification")
    val notification: String? = null,
    @Json(name = "tags")
    val tags: List<String>? = null
)
