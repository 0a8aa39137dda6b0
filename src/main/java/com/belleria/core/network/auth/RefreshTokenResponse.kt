/*
 * Result of a refresh attempt: a success flag plus the new access token.
 */
package com.belleria.core.network.auth

data class RefreshTokenResponse(
    val success: Boolean,
    val accessToken: String?,
)
