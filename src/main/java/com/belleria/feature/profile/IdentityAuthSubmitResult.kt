/*
 * Reports a submission outcome; the defaults mean failure with no message.
 */
package com.belleria.feature.profile

data class IdentityAuthSubmitResult(
    val success: Boolean = false,
    val errorMessage: String? = null
)
