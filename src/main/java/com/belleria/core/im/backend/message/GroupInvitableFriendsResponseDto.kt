package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class GroupInvitableFriendsResponseDto(
    @SerializedName("groupID")
    val groupId: String? = null,
    @SerializedName("pageNumber")
    val pageNumber: Int? = null,
    @SerializedName("showNumber")
    val showNumber: Int? = null,
    @SerializedName("total")
    val total: Long? = null,
    @SerializedName("friends")
    val friends: List<GroupInvitableFriendDto>? = null,
) {
    /**
     * Missing paging fields default to page 1, showNumber 0 and total 0. Friend entries without a
     * memberID are filtered out, so friends can hold fewer items than the server sent.
     */
    fun toDomain(): GroupInvitableFriendsResult {
        return GroupInvitableFriendsResult(
            groupId = groupId.orEmpty(),
            pageNumber = pageNumber ?: 1,
            showNumber = showNumber ?: 0,
            total = total ?: 0L,
            friends = friends.orEmpty().mapNotNull { it.toDomain() },
        )
    }
}
