/*
 * Declares three Retrofit GET endpoints for follow, like and comment notices. Each sends both auth
 * headers and an optional limit, and returns the raw JSON body inside Response, so callers check
 * the status and parse it themselves. Retrofit leaves out a null limit or a null header.
 */
package com.belleria.core.im.backend.message

import com.google.gson.JsonElement

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** 通知列表：Retrofit 以 JSON 读取原文。 */
internal interface ImNoticesTypedEnvelopeApi {

    @GET("im/v0/notices/follows")
    suspend fun getFollowsEnvelope(
        @Header("Authorization") authorization: String?,
        @Header("accessToken") accessToken: String?,
        @Query("limit") limit: Int?,
    ): Response<JsonElement>

    @GET("im/v0/notices/likes")
    suspend fun getLikesEnvelope(
        @Header("Authorization") authorization: String?,
        @Header("accessToken") accessToken: String?,
        @Query("limit") limit: Int?,
    ): Response<JsonElement>

    @GET("im/v0/notices/comments")
    suspend fun getCommentsEnvelope(
        @Header("Authorization") authorization: String?,
        @Header("accessToken") accessToken: String?,
        @Query("limit") limit: Int?,
    ): Response<JsonElement>
}
