/*
 * Declares one GET that lists published transform skills, taking two optional headers and two
 * optional query parameters.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.PublishedListResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface ApisShareTransformSkillsApi {
    /**
     * Every argument defaults to null, and Retrofit drops a null header or query value, so
     * listPublished() with no arguments sends a bare GET.
     */
    @GET("agent/share/transform-skills")
    suspend fun listPublished(
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Query("route_key") routeKey: String? = null,
        @Query("token") token: String? = null,
    ): Response<PublishedListResponse>
}
