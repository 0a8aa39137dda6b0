/*
 * Outcome of binding an upper member: a success flag and an optional message.
 */
package com.belleria.feature.profile

data class BindUpperMemberResult(
    val success: Boolean,
    val message: String? = null,
)
