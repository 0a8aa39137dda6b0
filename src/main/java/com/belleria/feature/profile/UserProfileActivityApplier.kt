/*
 * Identifies one applier by member id, name and avatar URL, all defaulting empty.
 */
package com.belleria.feature.profile

data class UserProfileActivityApplier(
    val memberId: String = "",
    val memberName: String = "",
    val avatarUrl: String = "",
)
