/*
 * Declares the IM service's contact endpoints as a Retrofit interface, and Retrofit resolves each
 * relative path against the base URL of the instance that builds it. Every method is a suspend
 * call that returns the raw Response. A non-2xx status therefore comes back as an unsuccessful
 * Response to inspect rather than as an exception, while transport failures are thrown. All
 * methods share the same three headers: Authorization and accessToken default to null and are then
 * left off the request, and timezone is always sent as "Asia/Shanghai" unless the caller passes
 * another value.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceContactsChatPermissionResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceContactsContactStatisticsResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceContactsListContactProfilesResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceContactsListContactsResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceContactsMemberSummaryResult
import com.belleria.core.network.generated.im.model.PostBlockRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApisV0ContactsApi {

    /**
     * Retrofit URL-encodes targetMemberID before putting it into the path, so a slash inside an ID
     * becomes %2F and stays within one segment.
     */
    @GET("im/v0/contacts/member-summary/{targetMemberID}")
    suspend fun getMemberSummary(
        @Path("targetMemberID") targetMemberID: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceContactsMemberSummaryResult>

    @GET("im/v0/contacts/chat-permission/{targetMemberID}")
    suspend fun getChatPermission(
        @Path("targetMemberID") targetMemberID: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceContactsChatPermissionResult>

    /**
     * A null relationTypes sends no filter. A list such as [a, b] becomes
     * relationTypes=a&relationTypes=b, one query pair per element.
     */
    @GET("im/v0/contacts")
    suspend fun getContacts(
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
        @Query("relationTypes") relationTypes: List<String>? = null,
    ): Response<BelleRiaAppsServerImInternalServiceContactsListContactsResult>

    /**
     * cursor, limit and targetMemberID are optional, and each null one is dropped from the query
     * string. getFollowers and getMutualFollowing repeat this three-parameter shape and return the
     * same profile list type.
     */
    @GET("im/v0/contacts/following")
    suspend fun getFollowing(
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("targetMemberID") targetMemberID: String? = null,
    ): Response<BelleRiaAppsServerImInternalServiceContactsListContactProfilesResult>

    @GET("im/v0/contacts/followers")
    suspend fun getFollowers(
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("targetMemberID") targetMemberID: String? = null,
    ): Response<BelleRiaAppsServerImInternalServiceContactsListContactProfilesResult>

    @GET("im/v0/contacts/mutual-following")
    suspend fun getMutualFollowing(
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("targetMemberID") targetMemberID: String? = null,
    ): Response<BelleRiaAppsServerImInternalServiceContactsListContactProfilesResult>

    /**
     * Here targetMemberID is a query value, not a path segment as in getMemberSummary, so leaving
     * it null sends the request with no member parameter at all.
     */
    @GET("im/v0/contacts/statistics")
    suspend fun getStatistics(
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
        @Query("targetMemberID") targetMemberID: String? = null,
    ): Response<BelleRiaAppsServerImInternalServiceContactsContactStatisticsResult>

    /**
     * Response<Unit> discards any response body, so only the status code and headers reach the
     * caller.
     */
    @POST("im/v0/contacts/follow")
    suspend fun postFollow(
        @Body postBlockRequest: PostBlockRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
    ): Response<Unit>

    /**
     * Takes the same PostBlockRequest body type as postFollow, so one request object can be sent
     * to either endpoint.
     */
    @POST("im/v0/contacts/unfollow")
    suspend fun postUnfollow(
        @Body postBlockRequest: PostBlockRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
    ): Response<Unit>
}
