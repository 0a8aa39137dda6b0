/*
 * Declares the Retrofit endpoints under sense-net/v0/bounties. They cover intent parsing and
 * related-signal matching, two ways to publish, and reading a bounty's config, pool, detail and
 * lists. They also cover submitting answers and deleting a bounty. Every method is a suspend
 * function, so the request runs inside the calling coroutine and a non-2xx response is thrown as
 * an HttpException. Bodies are converted by the converter the Retrofit instance was built with.
 */
package com.belleria.app.data.remote

import com.belleria.app.data.model.BountyAnswerRequest
import com.belleria.app.data.model.BountyAnswerResponse
import com.belleria.app.data.model.BountyConfigResponse
import com.belleria.app.data.model.BountyDetailResponse
import com.belleria.app.data.model.BountyParseIntentRequest
import com.belleria.app.data.model.BountyParseIntentResponse
import com.belleria.app.data.model.BountyPoolResponse
import com.belleria.app.data.model.BountyPublishRequest
import com.belleria.app.data.model.BountyPublishResponse
import com.belleria.app.data.model.BountyPublishV2Request
import com.belleria.app.data.model.BountyRelatedSignalMatchRequest
import com.belleria.app.data.model.BountyRelatedSignalMatchResponse
import com.belleria.app.data.model.BountyScrollPageResult
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** sense-net `/v0/bounties` 接口 */
interface BountyApi {
    /**
     * This route and matchRelatedSignal both post to the literal segment 0 in the place where
     * other routes take {bountyID}.
     */
    @POST("sense-net/v0/bounties/0/parse-intent")
    suspend fun parseIntent(@Body body: BountyParseIntentRequest): BountyParseIntentResponse

    @POST("sense-net/v0/bounties/0/related-signal-match")
    suspend fun matchRelatedSignal(@Body body: BountyRelatedSignalMatchRequest): BountyRelatedSignalMatchResponse

    @POST("sense-net/v0/bounties")
    suspend fun publish(@Body body: BountyPublishRequest): BountyPublishResponse

    /**
     * Unlike publish, this takes the bounty ID in the path, yet its reply is decoded into the same
     * BountyPublishResponse.
     */
    @POST("sense-net/v0/bounties/{bountyID}/publishV2")
    suspend fun publishV2(
        @Path("bountyID") bountyID: String,
        @Body body: BountyPublishV2Request,
    ): BountyPublishResponse

    @GET("sense-net/v0/bounties/{bountyID}/config")
    suspend fun fetchConfig(
        @Path("bountyID") bountyID: String,
    ): BountyConfigResponse

    /**
     * Retrofit leaves out each query parameter whose value is null, so calling this with no
     * arguments sends the GET with no query string.
     */
    @GET("sense-net/v0/bounties")
    suspend fun listBounties(
        @Query("memberID") memberID: String? = null,
        @Query("poiID") poiID: String? = null,
        @Query("status") status: String? = null,
    ): BountyScrollPageResult

    @GET("sense-net/v0/bounties/{bountyID}/pool")
    suspend fun fetchPool(
        @Path("bountyID") bountyID: String,
    ): BountyPoolResponse

    @GET("sense-net/v0/bounties/{bountyID}")
    suspend fun fetchDetail(
        @Path("bountyID") bountyID: String,
        @Query("memberID") memberID: String? = null,
    ): BountyDetailResponse

    /**
     * Here memberID is required, while status may still be left out.
     */
    @GET("sense-net/v0/bounties/{bountyID}/my")
    suspend fun listMyBounties(
        @Path("bountyID") bountyID: String,
        @Query("memberID") memberID: String,
        @Query("status") status: String? = null,
    ): BountyScrollPageResult

    @POST("sense-net/v0/bounties/{bountyID}/answers")
    suspend fun submitAnswer(
        @Path("bountyID") bountyID: String,
        @Body body: BountyAnswerRequest,
    ): BountyAnswerResponse

    /**
     * The reply body is decoded as a JSON object that maps names to booleans.
     */
    @DELETE("sense-net/v0/bounties/{bountyID}")
    suspend fun deleteBounty(
        @Path("bountyID") bountyID: String,
    ): Map<String, Boolean>
}
