/*
 * Reads the JSON reply listing a group's members and turns it into a GroupMembersResult with no
 * null fields.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class GroupMembersResponseDto(
    @SerializedName("managedGroupID")
    val managedGroupId: String? = null,

    @SerializedName("groupID")
    val groupId: String? = null,

    @SerializedName("members")
    val members: List<GroupMemberDto>? = null
) {
    /**
     * Missing IDs become empty strings, a missing list becomes an empty one, and members lacking
     * memberID are skipped.
     */
    fun toDomain(): GroupMembersResult {
        return GroupMembersResult(
            managedGroupId = managedGroupId.orEmpty(),
            groupId = groupId.orEmpty(),
            members = members.orEmpty().mapNotNull { it.toDomain() }
        )
    }
}
