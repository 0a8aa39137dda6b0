/*
 * Maps a Gson-parsed group presence response into a non-null GroupPresenceSummary, and a missing
 * group ID becomes an empty string.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

data class GroupPresenceResultDto(
    @SerializedName("groupID")
    val groupId: String? = null,
    @SerializedName("onlineCount")
    val onlineCount: Int? = null,
    @SerializedName("presence") val presence: List<GroupPresenceItemDto>? = null
) {
    fun toDomain(): GroupPresenceSummary {
        val members = presence.orEmpty().mapNotNull { it.toDomain() }
        return GroupPresenceSummary(
            groupId = groupId.orEmpty(),
            onlineCount = resolveGroupPresenceOnlineCount(onlineCount, members),
            presence = members
        )
    }
}
