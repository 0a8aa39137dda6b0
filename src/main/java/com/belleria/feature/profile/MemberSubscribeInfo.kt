/*
 * Holds subscription state; defaults give an invalid subscription with no expiry time, zero
 * remaining bind seconds and no inviter.
 */
package com.belleria.feature.profile

data class MemberSubscribeInfo(
    val isValid: Boolean = false,
    val expireTime: String? = null,
    val remainBindSeconds: Int = 0,
    val inviterCode: String? = null,
    val inviterName: String? = null,
)
