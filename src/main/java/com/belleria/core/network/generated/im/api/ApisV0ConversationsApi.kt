/*
 * Declares the IM conversation endpoints as a Retrofit interface, covering listing conversations,
 * reading one, paging through its messages and patching its settings. Each suspend method returns
 * the raw Response and takes the same optional Authorization and accessToken headers, plus a
 * timezone header that defaults to "Asia/Shanghai". The conversationID path segment ties the last
 * three calls to one conversation.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalConstantsEnumsBizSessionType
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceConversationGetConversationResponse
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceConversationGetConversationsResponse
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceConversationGetMessagesResult
import com.belleria.core.network.generated.im.model.PatchConversationSettingsRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface ApisV0ConversationsApi {

    /**
     * Each bizSessionTypes element becomes its own query pair. pageNumber and showNumber travel as
     * independent query values, and each is omitted when null.
     */
    @GET("im/v0/conversations")
    suspend fun getConversations(
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
        @Query("bizSessionTypes") bizSessionTypes: List<BelleRiaAppsServerImInternalConstantsEnumsBizSessionType>? = null,
        @Query("pageNumber") pageNumber: Int? = null,
        @Query("showNumber") showNumber: Int? = null,
    ): Response<BelleRiaAppsServerImInternalServiceConversationGetConversationsResponse>

    @GET("im/v0/conversations/{conversationID}")
    suspend fun getConversation(
        @Path("conversationID") conversationID: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceConversationGetConversationResponse>

    /**
     * beforeSeq is a Long, so sequence values beyond the Int range still fit. A null beforeSeq or
     * limit is left out of the query, and with both null the request carries no query string.
     */
    @GET("im/v0/conversations/{conversationID}/messages")
    suspend fun getConversationMessages(
        @Path("conversationID") conversationID: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
        @Query("beforeSeq") beforeSeq: Long? = null,
        @Query("limit") limit: Int? = null,
    ): Response<BelleRiaAppsServerImInternalServiceConversationGetMessagesResult>

    /**
     * Sends the settings body with PATCH, and Response<Unit> drops any reply body, so the caller
     * learns only whether the status was successful.
     */
    @PATCH("im/v0/conversations/{conversationID}/settings")
    suspend fun patchConversationSettings(
        @Path("conversationID") conversationID: String,
        @Body patchConversationSettingsRequest: PatchConversationSettingsRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
    ): Response<Unit>
}
