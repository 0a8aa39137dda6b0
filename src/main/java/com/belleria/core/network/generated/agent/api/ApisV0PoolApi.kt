package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.StatusResponse

import retrofit2.Response
import retrofit2.http.GET

/**
 * Reads pool status with a bodiless GET to agent/v0/pool.
 */
interface ApisV0PoolApi {
    @GET("agent/v0/pool")
    suspend fun getPoolStatus(): Response<StatusResponse>

}
