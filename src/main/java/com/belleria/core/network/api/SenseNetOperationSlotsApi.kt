/*
 * Declares a Retrofit call that resolves the operation slots for a scope into a decoded result
 * object.
 */
package com.belleria.core.network.api

import retrofit2.http.GET
import retrofit2.http.Query

interface SenseNetOperationSlotsApi {
    /**
     * Retrofit leaves out a query parameter whose value is null. The limit parameter defaults to
     * 1.
     */
    @GET("/sense-net/public/v0/operation-slots/resolve")
    suspend fun resolveOperationSlots(
        @Query("scope") scope: String,
        @Query("limit") limit: Long? = 1L,
        @Query("knownVersion") knownVersion: String?
    ): SenseNetResolveOperationSlotsResultDto
}
