/*
 * Retrofit endpoints for the home screen: two GETs fetch interests and quick bubbles, and two
 * POSTs send raw text and return a parsed search keyword. Every method suspends, so it must be
 * called from a coroutine.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface SenseNetHomeApiService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path in
     * the base URL.
     */
    @GET("/sense-net/v0/home/interests")
    suspend fun getInterests(): List<String>

    @GET("/sense-net/v0/home/quick-bubbles")
    suspend fun getQuickBubbles(): SenseNetHomeQuickBubblesEnvelopeDto

    @POST("/sense-net/v0/home/discover-search-intent")
    suspend fun parseDiscoverSearchIntent(
        @Body body: SenseNetHomeDiscoverSearchIntentRequestDto
    ): SenseNetHomeDiscoverSearchIntentDto

    @POST("/sense-net/v0/home/goods-search-intent")
    suspend fun parseGoodsSearchIntent(
        @Body body: SenseNetHomeGoodsSearchIntentRequestDto
    ): SenseNetHomeGoodsSearchIntentDto
}
