/*
 * A member's presence status with verifiedAt and expireAt values, which hold 0 when the reply left
 * them out.
 */
package com.belleria.core.im.backend.message

data class GroupPresenceMember(
    val memberId: Long,
    val presenceStatus: String,
    val verifiedAt: Long,
    val expireAt: Long
)
