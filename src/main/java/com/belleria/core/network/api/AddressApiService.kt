/*
 * Declares Retrofit suspend calls to add, update, list, read and delete receiver addresses.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AddressApiService {

    /**
     * The leading slash resolves this path from the host root, ignoring any path in the base URL.
     */
    @POST("/logistics/app/receiverAddress/add")
    suspend fun addAddress(@Body body: ReceiverAddressData): ApiEnvelope<ReceiverAddressData>

    @POST("/logistics/app/receiverAddress/update")
    suspend fun updateAddress(@Body body: ReceiverAddressData): ApiEnvelope<ReceiverAddressData>

    @GET("/logistics/app/receiverAddress/list/default")
    suspend fun getAddressList(): ApiEnvelope<List<ReceiverAddressData>>

    @GET("/logistics/app/receiverAddress/get")
    suspend fun getAddressDetail(@Query("id") id: Long): ApiEnvelope<ReceiverAddressData>

    @POST("/logistics/app/receiverAddress/delete")
    suspend fun deleteAddress(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope<Any?>
}
