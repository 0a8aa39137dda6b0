/*
 * Moshi JSON body for creating a user group, each property bound to the key in its @Json
 * annotation.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Only groupName is required; the other fields default to null.
 */
data class CreateUserGroupBody(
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
