/*
 * Holds the scope, group name and optional introduction sent to create a group.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

private data class CreateGroupRequestDto(
    @SerializedName("scope") val scope: String,
    @SerializedName("groupName") val groupName: String,
    @SerializedName("introduction") val introduction: String? = null,
)
