/*
 * Declares the Retrofit endpoints for sense-net GoPlay activities: listing, map and search
 * queries, detail, publish and edit, apply, refund, verification and insurance lookups. Every
 * method is suspend and returns Response, so an HTTP error comes back as a non-successful Response
 * instead of a thrown HttpException, and its body can be read with senseNetErrorMessage(Response).
 * Most collection endpoints still put an activityID path segment in the URL, defaulting it to "0".
 * Query parameters left null are dropped from the URL by Retrofit. Endpoints typed ResponseBody
 * leave JSON parsing to the caller, and Unit endpoints expose only the status.
 */
package com.belleria.feature.lumi.data

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * GoPlay 活动相关 HTTP API。
 */
interface SenseNetGoPlayApi {
    /**
     * With the defaults the request is /activity/0/list?offset=0&limit=20, and each filter appears
     * only when non-null. Passing null for offset or limit removes that parameter entirely rather
     * than sending zero.
     */
    @GET("/sense-net/v0/activity/{activityID}/list")
    suspend fun getActivityList(
        @Path("activityID") activityID: String = "0",
        @Query("offset") offset: Int? = 0,
        @Query("limit") limit: Int? = 20,
        @Query("groupId") groupId: String? = null,
        @Query("cityCode") cityCode: String? = null,
        @Query("districtCode") districtCode: String? = null,
        @Query("tagName") tagName: String? = null,
        @Query("onlyAvailable") onlyAvailable: Boolean? = null,
        // Used by the circle-explore activity list; null values are not sent.
        @Query("activityNameOrId") activityNameOrId: String? = null,
        @Query("hidePastActivities") hidePastActivities: Boolean? = null,
    ): Response<GoPlayScrollPageResponse<GoPlayActivityItemDto>>

    /** `GET /sense-net/v0/activity/{activityID}/map-lite` */
    @GET("/sense-net/v0/activity/{activityID}/map-lite")
    suspend fun listActivitiesMapLite(
        @Path("activityID") activityID: String = "0",
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("radius") radiusMeters: Int? = null,
        @Query("category") category: String? = null,
        @Query("offset") offset: Int? = 0,
        @Query("size") size: Int? = 30,
    ): Response<GoPlayScrollPageResponse<GoPlayActivityMapLiteDto>>

    /** `GET /sense-net/v0/home/groupRecommend`（`limit` 可选） */
    @GET("/sense-net/v0/home/groupRecommend")
    suspend fun getGroupRecommend(
        @Query("limit") limit: Int? = 10,
    ): Response<GoPlayGroupRecommendResponse>

    /** `GET /sense-net/v0/me/real-name-status` */
    @GET("/sense-net/v0/me/real-name-status")
    suspend fun getRealNameStatus(): Response<SenseNetRealNameStatusDto>

    /**
     * `GET /sense-net/v0/activity/{activityID}/cancel-refund-preview?refund=`，返回原始 [ResponseBody]。
     */
    @GET("/sense-net/v0/activity/{activityID}/cancel-refund-preview")
    suspend fun getCancelRefundPreview(
        @Path("activityID") activityID: String,
        @Query("refund") refund: Boolean,
    ): Response<ResponseBody>

    /** `POST /sense-net/v0/activity/{activityID}/ai-parse` */
    @POST("/sense-net/v0/activity/{activityID}/ai-parse")
    suspend fun aiParseActivity(
        @Path("activityID") activityID: String = "0",
        @Body request: GoPlayActivityAiParseRequest,
    ): Response<ResponseBody>

    /** `GET /sense-net/v0/activity/{activityID}/insurance-products` */
    @GET("/sense-net/v0/activity/{activityID}/insurance-products")
    suspend fun listInsuranceProducts(
        @Path("activityID") activityID: String,
    ): Response<ResponseBody>

    /** `GET /sense-net/v0/activity/{activityID}/insurance-plans` */
    @GET("/sense-net/v0/activity/{activityID}/insurance-plans")
    suspend fun listInsurancePlans(
        @Path("activityID") activityID: String,
    ): Response<ResponseBody>

    /** `POST /sense-net/v0/activity/{activityID}/verify-preview` */
    @POST("/sense-net/v0/activity/{activityID}/verify-preview")
    suspend fun previewVerifyActivityApply(
        @Path("activityID") activityID: String = "0",
        @Body body: GoPlayActivityVerifyPreviewRequest,
    ): Response<GoPlayActivityVerifyPreviewDto>

    /** `POST /sense-net/v0/activity/{activityID}/verify`（核销报名） */
    @POST("/sense-net/v0/activity/{activityID}/verify")
    suspend fun verifyActivityApply(
        @Path("activityID") activityID: String = "0",
        @Body body: GoPlayActivityVerifyApplyRequest,
    ): Response<GoPlayActivityVerifyApplyResultDto>

    /** `GET /sense-net/v0/activity/{activityID}/verification` */
    @GET("/sense-net/v0/activity/{activityID}/verification")
    suspend fun getActivityApplyVerification(
        @Path("activityID") activityID: String,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
    ): Response<GoPlayActivityVerificationDto>

    @GET("/sense-net/v0/activity/{activityID}/search")
    suspend fun searchActivities(
        @Path("activityID") activityID: String = "0",
        @Query("keyword") keyword: String,
        @Query("lat") lat: Double,
        @Query("lon") lng: Double,
        @Query("offset") offset: Int? = 0,
        @Query("size") limit: Int? = 30,
    ): Response<GoPlayScrollPageResponse<GoPlayActivityItemDto>>

    /** `GET /sense-net/v0/activity/{activityID}` 单条活动详情 */
    @GET("/sense-net/v0/activity/{activityID}")
    suspend fun getActivityDetail(
        @Path("activityID") activityID: String,
    ): Response<GoPlayActivityDetailDto>

    /** `GET /sense-net/v0/activity/{activityID}/tags` */
    @GET("/sense-net/v0/activity/{activityID}/tags")
    suspend fun listActivityTags(
        @Path("activityID") activityID: String = "0",
    ): Response<GoPlayActivityTagsResponse>

    /** `GET /sense-net/v0/activity/{activityID}/recommend` */
    @GET("/sense-net/v0/activity/{activityID}/recommend")
    suspend fun recommendActivities(
        @Path("activityID") activityID: String = "0",
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("offset") offset: Int? = 0,
        @Query("size") size: Int? = 20,
    ): Response<GoPlayScrollPageResponse<GoPlayActivityItemDto>>

    /**
     * Publishing posts to the bare collection path with no activityID segment. The new activity's
     * data comes back in the typed response body.
     */
    @POST("/sense-net/v0/activity")
    suspend fun publishActivity(
        @Body body: GoPlayPublishActivityRequest,
    ): Response<GoPlayPublishActivityResponse>

    /**
     * Unit means Retrofit discards any body, so success can only be judged from the status code.
     * An error body stays readable through errorBody().
     */
    @PUT("/sense-net/v0/activity/{activityID}")
    suspend fun updateActivity(
        @Path("activityID") activityID: String,
        @Body body: GoPlayUpdateActivityRequest,
    ): Response<Unit>

    /** `POST /sense-net/v0/activity/{activityID}/delete` */
    @POST("/sense-net/v0/activity/{activityID}/delete")
    suspend fun deleteActivity(
        @Path("activityID") activityID: String,
    ): Response<Unit>

    /** `POST /sense-net/v0/activity/{activityID}/offline` */
    @POST("/sense-net/v0/activity/{activityID}/offline")
    suspend fun offlineActivity(
        @Path("activityID") activityID: String,
    ): Response<Unit>

    /** `POST /sense-net/v0/activity/{activityID}/online` */
    @POST("/sense-net/v0/activity/{activityID}/online")
    suspend fun onlineActivity(
        @Path("activityID") activityID: String,
    ): Response<Unit>

    /**
     * activityID has no default here, so every call must name the activity whose host applications
     * are listed.
     */
    @GET("/sense-net/v0/activity/{activityID}/host-applies")
    suspend fun getActivityHostApplies(
        @Path("activityID") activityID: String,
    ): Response<GoPlayHostApplyListResultDto>

    /** `POST /sense-net/v0/activity/{activityID}/host-refund` */
    @POST("/sense-net/v0/activity/{activityID}/host-refund")
    suspend fun postActivityHostRefund(
        @Path("activityID") activityID: String,
        @Body body: GoPlayHostRefundRequest,
    ): Response<GoPlayHostRefundResultDto>

    /** `POST /sense-net/v0/activity/{activityID}/apply` */
    @POST("/sense-net/v0/activity/{activityID}/apply")
    suspend fun applyActivity(
        @Path("activityID") activityID: String,
        @Body body: GoPlayApplyActivityRequest = GoPlayApplyActivityRequest(),
    ): Response<GoPlayApplyActivityResponse>

    /**
     * Like the other state-changing activity calls typed Response<Unit>, only isSuccessful and the
     * error body carry information.
     */
    @POST("/sense-net/v0/activity/{activityID}/apply-refund")
    suspend fun applyActivityRefund(
        @Path("activityID") activityID: String,
    ): Response<Unit>

    /**
     * Cancelling sends no request body; the activity is identified solely by the path segment.
     */
    @POST("/sense-net/v0/activity/{activityID}/cancel-apply")
    suspend fun cancelApplyActivity(
        @Path("activityID") activityID: String,
    ): Response<Unit>

    /**
     * This POST has no body and a Unit result; the only input is the activity ID in the path.
     */
    @POST("/sense-net/v0/activity/{activityID}/hide-joined")
    suspend fun hideJoinedActivity(
        @Path("activityID") activityID: String,
    ): Response<Unit>

    /**
     * Pages with offset/limit like getActivityList, not the offset/size pair used by search, map
     * and recommend.
     */
    @GET("/sense-net/v0/activity/{activityID}/joinedList")
    suspend fun getJoinedActivityList(
        @Path("activityID") activityID: String = "0",
        @Query("offset") offset: Int? = 0,
        @Query("limit") limit: Int? = 20,
    ): Response<GoPlayScrollPageResponse<GoPlayActivityItemDto>>

    /**
     * Uses the same "0" path default and offset/limit paging as the joined list, but hits
     * publishList.
     */
    @GET("/sense-net/v0/activity/{activityID}/publishList")
    suspend fun getPublishActivityList(
        @Path("activityID") activityID: String = "0",
        @Query("offset") offset: Int? = 0,
        @Query("limit") limit: Int? = 20,
    ): Response<GoPlayScrollPageResponse<GoPlayActivityItemDto>>

    /**
     * Takes no query parameters, so with the default the request path is
     * /activity/0/latest-insurant.
     */
    @GET("/sense-net/v0/activity/{activityID}/latest-insurant")
    suspend fun getLatestInsurantInfo(
        @Path("activityID") activityID: String = "0",
    ): Response<GoPlayLatestInsurantInfoDto>
}
