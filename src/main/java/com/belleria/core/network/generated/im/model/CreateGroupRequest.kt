/*
 * Matches CreateCircleGroupBody minus bannerImages and tags: a required group name with optional
 * face URL, introduction, member IDs and notification.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class CreateGroupRequest(
    @Json(name = "groupName")
    val groupName: String,
    @Json(name = "faceURL")
    val faceURL: String? = null,
    @Json(name = "introduction")
    val introduction: String? = null,
    @Json(name = "memberIDs")
    val memberIDs: List<String>? = null,
    @Json(name = "notification")
    val notification: String? = null
)
