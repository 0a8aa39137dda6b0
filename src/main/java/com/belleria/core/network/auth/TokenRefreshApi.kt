/*
 * Suspending contract that trades a refresh token for a RefreshTokenResponse.
 */
package com.belleria.core.network.auth

interface TokenRefreshApi {
    suspend fun refreshToken(refreshToken: String): RefreshTokenResponse
}
