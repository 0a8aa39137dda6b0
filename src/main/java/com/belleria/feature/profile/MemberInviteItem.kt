/*
 * Holds one invited member's record; expireDate may be null, and the three order fields are null
 * when omitted.
 */
package com.belleria.feature.profile

data class MemberInviteItem(
    val id: String,
    val name: String,
    val phone: String,
    val registerDate: String,
    val expireDate: String?,
    val lastLogin: String,
    val status: Int,
    val orderNum: String? = null,
    val orderAmount: String? = null,
    val commissionAmount: String? = null,
)
