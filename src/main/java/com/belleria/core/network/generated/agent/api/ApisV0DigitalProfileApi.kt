/*
 * Reads from agent/v0/digital-profile. One call fetches display data, and two fetch distill
 * events, either as daily counts over a required date range or as an offset-paged list with
 * optional bounds. Time bounds are OffsetDateTime values, so the text they take in the URL depends
 * on the converters the Retrofit instance is built with.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GetDigitalProfileDisplayResponse
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsDigitalAgentProfileDistillEventsWithPager
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceDigitalProfileDistillDistillEventDailyCountsResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ApisV0DigitalProfileApi {
    @GET("agent/v0/digital-profile/display")
    suspend fun getDigitalProfileDisplay(): Response<GetDigitalProfileDisplayResponse>

    @GET("agent/v0/digital-profile/distill-events/daily-counts")
    suspend fun listDigitalProfileDistillEventDailyCounts(
        @Query("endDate") endDate: java.time.OffsetDateTime,
        @Query("startDate") startDate: java.time.OffsetDateTime,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceDigitalProfileDistillDistillEventDailyCountsResponse>

    @GET("agent/v0/digital-profile/distill-events")
    suspend fun listDigitalProfileDistillEvents(
        @Query("endAt") endAt: java.time.OffsetDateTime? = null,
        @Query("offset") offset: Int? = null,
        @Query("size") size: Int? = null,
        @Query("startAt") startAt: java.time.OffsetDateTime? = null,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsDigitalAgentProfileDistillEventsWithPager>

}
