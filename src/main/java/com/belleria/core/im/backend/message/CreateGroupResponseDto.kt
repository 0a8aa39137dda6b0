/*
 * Carries the create-group reply fields. Each is nullable and defaults to null, so a reply missing
 * any key still parses, and readers must check every field.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class CreateGroupResponseDto(
    @SerializedName("groupID") val groupId: String? = null,
    @SerializedName("groupName") val groupName: String? = null,
    @SerializedName("introduction") val introduction: String? = null,
    @SerializedName("managedGroupID") val managedGroupId: String? = null,
    @SerializedName("hostBotUserID") val hostBotUserID: String? = null,
    @SerializedName("conversationID") val conversationID: String? = null,
)
