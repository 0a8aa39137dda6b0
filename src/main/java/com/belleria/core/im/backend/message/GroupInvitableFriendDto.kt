package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class GroupInvitableFriendDto(
    @SerializedName("memberID")
    val memberId: Long? = null,
    @SerializedName("openimUserID")
    val openImUserId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("inGroup")
    val inGroup: Boolean? = null,
) {
    fun toDomain(): GroupInvitableFriend? {
        // An entry without memberID is dropped by returning null.
        val mid = memberId ?: return null
        // A blank avatar becomes null, and a missing inGroup counts as false.
        return GroupInvitableFriend(
            memberId = mid,
            openImUserId = resolveCanonicalOpenImUserId(mid, openImUserId),
            name = name.orEmpty(),
            avatar = avatar?.takeIf { it.isNotBlank() },
            inGroup = inGroup == true,
        )
    }
}
