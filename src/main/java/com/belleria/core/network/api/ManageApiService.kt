/*
 * Retrofit suspend endpoint fetching index cards; Kotlin callers may omit every query parameter,
 * which then defaults to page 1, size 90 and state 1.
 */
package com.belleria.core.network.api

import retrofit2.http.GET
import retrofit2.http.Query

interface ManageApiService {
    @GET("/manage/app/index/card/v1/page")
    suspend fun getIndexCards(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 90,
        @Query("state") state: Int = 1,
    ): ApiEnvelope<PageData<ManageIndexCardDto>>
}
