package com.belleria.feature.lumi.onlineactivity.data

import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.GET

/** 在线活动 HTTP API。 */
interface OnlineActivityApi {
    @GET("/sense-net/v0/online-activities")
    suspend fun list(): OnlineActivityListResponse

    @POST("/sense-net/v0/online-activities/{onlineActivityID}/read")
    suspend fun markRead(@Path("onlineActivityID") onlineActivityId: String): Response<Unit>
}
