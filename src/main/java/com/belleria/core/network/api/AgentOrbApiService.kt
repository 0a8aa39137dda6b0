/*
 * Declares a Retrofit call that fetches orb scene configurations for a list of scene ids.
 */
package com.belleria.core.network.api

import retrofit2.http.GET
import retrofit2.http.Query

interface AgentOrbApiService {

    /**
     * Retrofit repeats the sceneIds parameter once for each list entry, and platform is "android"
     * unless the caller passes another value.
     */
    @GET("/agent/v0/orb/scene-configs")
    suspend fun getSceneConfigs(
        @Query("platform") platform: String = "android",
        @Query("sceneIds") sceneIds: List<String>,
    ): AgentOrbSceneConfigsEnvelopeDto
}
