/*
 * Pairs the capsule's label text with whether it is enabled.
 */
package com.belleria.feature.profile

data class UserProfileActivityJoinCapsuleUi(
    val text: String,
    val enabled: Boolean,
)
