package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

/**
 * Gson shape of the join-by-scan reply. Every field is nullable and defaults to null, so a missing
 * key stays null, and joinedAt stays a raw string that is not parsed.
 */
internal data class JoinByScanResponseDto(
    @SerializedName("managedGroupID")
    val managedGroupID: String? = null,
    @SerializedName("groupID")
    val groupID: String? = null,
    @SerializedName("hostBotUserID")
    val hostBotUserID: String? = null,
    @SerializedName("joined")
    val joined: Boolean? = null,
    @SerializedName("joinedAt")
    val joinedAt: String? = null,
    @SerializedName("memberRole")
    val memberRole: String? = null,
)
