/*
 * Retrofit service for support messages: type groups, a paged service-message list whose query is
 * built from the given map, and a mark-all-read POST. Each suspend call returns the decoded
 * ApiEnvelope directly, so a non-2xx reply throws instead of returning.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface MsgApiService {

    @GET("/support/app/message/typeGroupList")
    suspend fun getMsgTypes(): ApiEnvelope<List<MsgTypeDto>>

    @GET("/support/app/message/page")
    suspend fun getServiceMsgPage(
        @QueryMap params: Map<String, String>
    ): ApiEnvelope<PageData<ServiceMsgDto>>

    @POST("/support/mobile/message/readAll")
    suspend fun readAllServiceMessages(
        @Body body: Map<String, @JvmSuppressWildcards Any> = emptyMap(),
    ): ApiEnvelope<Any>
}
