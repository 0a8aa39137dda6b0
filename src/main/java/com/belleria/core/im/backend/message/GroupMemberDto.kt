/*
 * Maps a JSON group member record, any of whose fields may be absent, to a GroupMember.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class GroupMemberDto(
    @SerializedName("memberID")
    val memberId: Long? = null,

    @SerializedName("openimUserID")
    val openImUserId: String? = null,

    @SerializedName("role")
    val role: String? = null,

    @SerializedName("status")
    val status: String? = null
) {
    fun toDomain(): GroupMember? {
        // A record without memberID is dropped by returning null; missing text fields become empty
        // strings instead.
        val id = memberId ?: return null
        return GroupMember(
            memberId = id,
            openImUserId = openImUserId.orEmpty(),
            role = role.orEmpty(),
            status = status.orEmpty()
        )
    }
}
