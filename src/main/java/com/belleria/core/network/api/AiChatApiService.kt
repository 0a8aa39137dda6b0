/*
 * Declares Retrofit suspend endpoints for chat: streaming a reply, stopping a stream, and listing,
 * reading, renaming, searching and deleting sessions. Session calls send the user id in an
 * x-user-id header, while the stream and stop calls send only a body. Non-streaming calls decode
 * into ApiEnvelope.
 */
package com.belleria.core.network.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

interface AiChatApiService {

    @Streaming
    @POST("/chat/app/chat/v1/stream")
    suspend fun sendMessageStream(
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ResponseBody>

    @GET("/chat/app/chat/v1/sessions")
    suspend fun getSessions(
        @Header("x-user-id") userId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): ApiEnvelope<PageData<AiChatSessionDto>>

    /**
     * Retrofit leaves null query arguments out of the URL, so a call with only the path sends just
     * the session id.
     */
    @GET("/chat/app/chat/v1/{sessionId}")
    suspend fun getSessionMessages(
        @Header("x-user-id") userId: String,
        @Path("sessionId") sessionId: String,
        @Query("count") count: Int? = null,
        @Query("beginTimeQuery") beginTimeQuery: Boolean? = null,
        @Query("endTimeQuery") endTimeQuery: Boolean? = null,
        @Query("messageId") messageId: String? = null
    ): ApiEnvelope<AiChatSessionDetailDto>

    @DELETE("/chat/app/chat/v1/{sessionId}")
    suspend fun deleteSession(
        @Header("x-user-id") userId: String,
        @Path("sessionId") sessionId: String
    ): ApiEnvelope<Any?>

    @POST("/chat/app/chat/v1/stream/stop")
    suspend fun stopMessageStream(
        @Body body: AiChatStopRequest
    ): ApiEnvelope<Any?>

    @PUT("/chat/app/chat/v1/{sessionId}/name")
    suspend fun renameSession(
        @Header("x-user-id") userId: String,
        @Path("sessionId") sessionId: String,
        @Body body: AiChatRenameRequest
    ): ApiEnvelope<Any?>

    @GET("/chat/app/chat/v1/search")
    suspend fun searchSessions(
        @Header("x-user-id") userId: String,
        @Query("keyword") keyword: String,
        @Query("pageSize") pageSize: Int
    ): ApiEnvelope<PageData<AiChatSessionDto>>
}
