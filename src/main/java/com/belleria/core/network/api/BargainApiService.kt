/*
 * Declares Retrofit suspend endpoints for bargain products, bargain sessions, their history and
 * statistics, page configuration and eligibility checks. Each call returns its payload wrapped in
 * ApiEnvelope. Paths that begin with a slash resolve from the host root, not under any path in the
 * base URL.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BargainApiService {

    /**
     * Pages by a cursor string. A null activityId or cursor is left out of the query string.
     */
    @GET("/marketing/v3/app/bargain/products")
    suspend fun getBargainProducts(
        @Query("activityId") activityId: String? = null,
        @Query("cursor") cursor: String? = null,
        @Query("pageSize") pageSize: Int = 10
    ): ApiEnvelope<BargainProductPageDto>

    @GET("/marketing/v3/app/bargain/sessions/latest")
    suspend fun getLatestBargainSession(
        @Query("activityId") activityId: String,
        @Query("skuId") skuId: String
    ): ApiEnvelope<BargainSessionDto?>

    /**
     * The body is a free-form map. JvmSuppressWildcards keeps its value type as plain Any, so
     * Retrofit can find a converter for it.
     */
    @POST("/marketing/v3/app/bargain/sessions")
    suspend fun createBargainSession(
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): ApiEnvelope<BargainSessionDto?>

    /**
     * This check is sent as a POST that carries only the session id in the path.
     */
    @POST("/marketing/v3/app/bargain/sessions/{sessionId}/canBargain")
    suspend fun canBargain(
        @Path("sessionId") sessionId: String
    ): ApiEnvelope<Boolean?>

    @GET("/marketing/v3/app/bargain/sessions/{sessionId}")
    suspend fun getBargainSession(
        @Path("sessionId") sessionId: String
    ): ApiEnvelope<BargainSessionDto?>

    @POST("/marketing/v3/app/bargain/sessions/{sessionId}/terminate")
    suspend fun terminateBargainSession(
        @Path("sessionId") sessionId: String
    ): ApiEnvelope<Any?>

    /**
     * Unlike the product list, this pages by page number, starting at 1 by default. A null status
     * adds no status parameter.
     */
    @GET("/marketing/v3/app/bargain/sessions/history")
    suspend fun getBargainSessionsHistory(
        @Query("status") status: Int? = null,
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): ApiEnvelope<BargainHistoryPageDto>

    @GET("/marketing/v3/app/bargain/statistics/products/{productId}")
    suspend fun getBargainStatistics(
        @Path("productId") productId: String
    ): ApiEnvelope<BargainProductStatisticsDto?>

    @GET("/marketing/v3/app/bargain/statistics/products/{productId}/bulletScreens")
    suspend fun getBargainBulletScreens(
        @Path("productId") productId: String,
        @Query("limit") limit: Int = 10
    ): ApiEnvelope<List<BargainBulletDto?>?>

    /**
     * The payload comes back as a raw string, not a decoded object.
     */
    @GET("/marketing/v3/app/config/bargain/page")
    suspend fun getBargainPageConfig(): ApiEnvelope<String?>

    @GET("/marketing/v3/app/page/relations/tag")
    suspend fun getPageRelationsTag(
        @Query("pageId") pageId: String
    ): ApiEnvelope<PageRelationsTagDataDto?>

    /**
     * quantity defaults to 1 when the caller leaves it out.
     */
    @GET("/marketing/v3/app/bargain/products/check-eligibility")
    suspend fun checkBargainEligibility(
        @Query("productId") productId: String,
        @Query("skuId") skuId: String,
        @Query("activityId") activityId: String,
        @Query("quantity") quantity: Int = 1
    ): ApiEnvelope<BargainEligibilityDto?>
}
