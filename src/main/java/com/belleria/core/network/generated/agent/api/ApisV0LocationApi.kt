/*
 * Posts an UpdateLocationRequest to agent/v0/location and returns an UpdateResponse wrapped in a
 * Retrofit Response.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.UpdateLocationRequest
import com.belleria.core.network.generated.agent.model.UpdateResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisV0LocationApi {
    @POST("agent/v0/location")
    suspend fun updateLocation(
        @Body updateLocationRequest: UpdateLocationRequest,
    ): Response<UpdateResponse>

}
