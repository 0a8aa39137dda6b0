/*
 * Fetches scene configurations from agent/v0/orb/scene-configs, optionally filtered by platform
 * and scene ids.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOrbSceneConfigsResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ApisV0OrbApi {
    @GET("agent/v0/orb/scene-configs")
    suspend fun getSceneConfigs(
        @Query("platform") platform: String? = null,
        @Query("sceneIds") sceneIds: List<String>? = null,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOrbSceneConfigsResponse>

}
