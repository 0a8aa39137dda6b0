/*
 * Declares Retrofit suspend calls under /member/app/comment: two paged lists, one product lookup
 * and a save, each wrapped in ApiEnvelope.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface EvaluationApiService {

    /**
     * Paging starts at current = 1 with 20 items unless the caller passes other values.
     */
    @GET("/member/app/comment/wait/page")
    suspend fun getWaitEvaluationList(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): ApiEnvelope<PageData<WaitEvaluationItemDto>>

    @GET("/member/app/comment/complete/page")
    suspend fun getCompleteEvaluationList(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): ApiEnvelope<PageData<CompleteEvaluationItemDto>>

    @GET("/member/app/comment/order/product/get")
    suspend fun getEvaluationProductDetail(
        @Query("id") id: String
    ): ApiEnvelope<EvaluationProductDto>

    @POST("/member/app/comment/save")
    suspend fun saveEvaluation(
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): ApiEnvelope<Any?>
}
