/*
 * Gson-serialized request body holding a single targetMemberID string.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class FollowMemberRequestDto(
    @SerializedName("targetMemberID")
    val targetMemberID: String,
)
