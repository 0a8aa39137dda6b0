/*
 * Retrofit suspend calls that create, update, list and delete saved passengers, each returning its
 * result inside an ApiEnvelope.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

interface PassengerApiService {
    @POST("/flightbooking/v3/app/air-shopping/create-passenger")
    suspend fun createPassenger(@Body body: CreatePassengerBody): ApiEnvelope<Any>

    @POST("/flightbooking/v3/app/air-shopping/update-passenger")
    suspend fun updatePassenger(@Body body: UpdatePassengerBody): ApiEnvelope<Any>

    @POST("/flightbooking/v3/app/air-shopping/findPassengerByIds")
    suspend fun findPassengerByIds(@Body body: Any = emptyMap<Any, Any>()): ApiEnvelope<List<PassengerDto>>

    @DELETE("/flightbooking/v3/app/air-shopping/delete/{id}")
    suspend fun deletePassenger(@Path("id") id: Long): ApiEnvelope<Any>
}
