/*
 * Describes a group with a required name plus optional banner images, face URL, introduction,
 * member IDs, notification text and tags, each mapped to a JSON key of the same name.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class CreateCircleGroupBody(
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
