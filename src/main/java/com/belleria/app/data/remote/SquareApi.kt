/*
 * Retrofit endpoints for the square: a typed, paged message feed filtered by query parameters, and
 * a recommendation list. The recommendation list posts a free-form map and returns the raw
 * Response for the caller to check and parse.
 */
package com.belleria.app.data.remote

import com.belleria.app.data.model.SquareListResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Null query values such as lat, lon and the adcodes are dropped from the URL, and feedScope is
 * sent as "all" unless overridden.
 */
interface SquareApi {

    /**
     * 广场消息流：GET `/sense-net/v0/square/messages`，可带 `lat`/`lon`、`feedScope`、`cityAdcode` 等。
     */
    @GET("sense-net/v0/square/messages")
    suspend fun listMessages(
        @Query("page") page: Int = 1,
        @Query("size") size: Int = 20,
        @Query("lat") lat: Double? = null,
        @Query("lon") lon: Double? = null,
        @Query("feedScope") feedScope: String = "all",
        @Query("contentType") contentType: String? = null,
        @Query("cityAdcode") cityAdcode: String? = null,
        @Query("districtAdcode") districtAdcode: String? = null,
    ): SquareListResponse

    /**
     * 推荐列表：POST `sense-net/v0/square/recommendList`，请求体为键值对，返回原始响应。
     */
    @POST("sense-net/v0/square/recommendList")
    suspend fun recommendList(
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ResponseBody>
}
