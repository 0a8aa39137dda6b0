/*
 * Manages text sessions under agent/v0/evals. createTextSession and runTextSession carry their
 * data in JSON bodies and return typed results, while deleteTextSession names its target only by
 * the id in the path. That delete returns Unit, so its outcome shows only in the status code.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.CreateTextSessionRequest
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceEvalsCreateTextSessionResponse
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceEvalsRunTextSessionResponse
import com.belleria.core.network.generated.agent.model.RunTextSessionRequest

import kotlin.Unit

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

interface ApisV0EvalsApi {
    @POST("agent/v0/evals/text-sessions")
    suspend fun createTextSession(
        @Body createTextSessionRequest: CreateTextSessionRequest,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceEvalsCreateTextSessionResponse>

    @DELETE("agent/v0/evals/text-sessions/{sessionId}")
    suspend fun deleteTextSession(
        @Path("sessionId") sessionId: String,
    ): Response<Unit>

    @POST("agent/v0/evals/text-runs")
    suspend fun runTextSession(
        @Body runTextSessionRequest: RunTextSessionRequest,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceEvalsRunTextSessionResponse>

}
