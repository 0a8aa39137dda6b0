/*
 * Retrofit interface that fetches the avatar frame a member has equipped, sending memberId as a
 * query parameter.
 */
package com.belleria.core.network.api

import retrofit2.http.GET
import retrofit2.http.Query

interface SenseNetAssetsApi {
    @GET("/sense-net/v0/assets/equipped-avatar-frame")
    suspend fun getEquippedAvatarFrame(
        @Query("memberId") memberId: String
    ): GetEquippedAvatarFrameResponseDto
}
