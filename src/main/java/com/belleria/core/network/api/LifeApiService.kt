/*
 * Retrofit interface whose one suspend call posts an arbitrary key-value map and returns a paged
 * content list inside ApiEnvelope.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.POST

interface LifeApiService {

    /**
     * Life 推荐流（列表）：POST /content/mobile/live/recommends
     */
    @POST("/content/mobile/live/recommends")
    suspend fun getLifeFeed(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiEnvelope<PageData<ContentDto>>
}
