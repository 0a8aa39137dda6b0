/*
 * Maps one JSON presence entry for a group member to a GroupPresenceMember, dropping entries that
 * cannot be tied to a member.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

data class GroupPresenceItemDto(
    @SerializedName("memberID")
    val memberId: Long? = null,

    @SerializedName("presenceStatus")
    val presenceStatus: String? = null,

    @SerializedName("verifiedAt")
    val verifiedAt: Long? = null,

    @SerializedName("expireAt")
    val expireAt: Long? = null
) {
    fun toDomain(): GroupPresenceMember? {
        // Without memberID the entry yields null; a missing status becomes empty, and a missing
        // verifiedAt or expireAt becomes 0.
        val id = memberId ?: return null
        return GroupPresenceMember(
            memberId = id,
            presenceStatus = presenceStatus.orEmpty(),
            verifiedAt = verifiedAt ?: 0L,
            expireAt = expireAt ?: 0L
        )
    }
}
