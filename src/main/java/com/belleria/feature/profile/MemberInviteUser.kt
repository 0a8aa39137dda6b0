/*
 * Holds a member's invite details; every field is optional, and hasInviteRight defaults to false.
 */
package com.belleria.feature.profile

data class MemberInviteUser(
    val memberId: String? = null,
    val inviteCode: String? = null,
    val name: String? = null,
    val hasInviteRight: Boolean = false,
)
