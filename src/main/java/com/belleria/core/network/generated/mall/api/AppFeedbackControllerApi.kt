package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.CreateRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * A feedback is created as a draft, then submitted by its numeric id in the path. Bodies are typed
 * Any?, so Moshi decodes them into maps, lists, strings, doubles or booleans. Numbers such as ids
 * arrive as Double.
 */
interface AppFeedbackControllerApi {
    /**
     * 创建反馈草稿
     *
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param createRequest  (optional)
     */
    @POST("support/app/feedback")
    suspend fun appFeedbackCreate(@Body createRequest: CreateRequest): Response<kotlin.Any?>

    /**
     * 获取反馈详情
     *
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *
     * @param id 
     */
    @GET("support/app/feedback/{id}")
    suspend fun appFeedbackGet(@Path("id") id: kotlin.Long): Response<kotlin.Any?>

    /**
     * 提交反馈
     *
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param id 
     */
    @POST("support/app/feedback/{id}/submit")
    suspend fun appFeedbackSubmit(@Path("id") id: kotlin.Long): Response<kotlin.Any?>

}
