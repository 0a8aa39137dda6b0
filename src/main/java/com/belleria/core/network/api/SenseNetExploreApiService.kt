/*
 * Retrofit explore service: recommend and search both return the same search response type, while
 * createBountyFromSession posts a session-based request.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.POST

interface SenseNetExploreApiService {

    /**
     * Every method is a suspend POST with a JSON body, so each must be called from a coroutine.
     */
    @POST("/sense-net/v0/explore/recommend")
    suspend fun recommend(
        @Body body: SenseNetExploreRecommendRequestDto
    ): SenseNetExploreSearchResponseDto

    @POST("/sense-net/v0/explore/search")
    suspend fun search(
        @Body body: SenseNetExploreSearchRequestDto
    ): SenseNetExploreSearchResponseDto

    @POST("/sense-net/v0/explore/bounty-from-session")
    suspend fun createBountyFromSession(
        @Body body: SenseNetExploreBountyFromSessionRequestDto
    ): SenseNetExploreBountyFromSessionResponseDto
}
