package com.belleria.app.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 群列表单项；`managedGroupID` 与 `managedGroupId` 两种字段名分别接收。
 */
@JsonClass(generateAdapter = true)
data class ImGroupListItemDto(
    @Json(name = "managedGroupID") val managedGroupID: String = "",
    @Json(name = "managedGroupId") val managedGroupIdCamel: String = "",
    @Json(name = "groupID") val groupID: String = "",
    @Json(name = "groupName") val groupName: String = "",
    @Json(name = "joined") val joined: Boolean = false,
    @Json(name = "faceURL") val faceURL: String? = null,
    @Json(name = "memberCount") val memberCount: Long? = null,
)
