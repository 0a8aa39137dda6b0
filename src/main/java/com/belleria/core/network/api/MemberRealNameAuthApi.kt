/*
 * Declares a Retrofit call that reads the member's real-name verification status as a raw
 * Response, so the caller checks the HTTP code.
 */
package com.belleria.core.network.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface MemberRealNameAuthApi {
    /**
     * When agreementColumnType is null, Retrofit leaves it out of the query string.
     */
    @GET("/member/mobile/memberRealNameAuth/status")
    suspend fun getMemberRealNameStatus(
        @Query("agreementColumnType") agreementColumnType: Int? = null,
    ): Response<ApiEnvelope<MemberRealNameStatusDto>>
}
