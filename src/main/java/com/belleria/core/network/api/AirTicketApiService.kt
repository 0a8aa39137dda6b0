/*
 * Declares Retrofit suspend calls for flight lists, flight orders, cancellation, refund and change
 * submission, fee trials and insurance products. Each returns an ApiEnvelope around its typed
 * payload, or Any? where no payload type is used. Paths begin with a slash, so Retrofit resolves
 * them from the host root and ignores any path in the base URL. Change search and change detail
 * post the same request type.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface AirTicketApiService {
    @GET("/airticket/app/flight/list")
    suspend fun getFlights(
        @Query("depCity") depCity: String,
        @Query("arrCity") arrCity: String,
        @Query("date") date: String,
    ): ApiEnvelope<List<FlightDto>>

    @POST("/flightbooking/v3/app/flight-order/create")
    suspend fun createFlightOrder(@Body body: FlightCreateOrderBody): ApiEnvelope<FlightCreateOrderResultDto>

    /**
     * Each map entry is sent as a query parameter, so paging and filter keys come from the caller.
     */
    @GET("/flightbooking/v3/app/flight-order/page")
    suspend fun getFlightOrderPage(@QueryMap params: Map<String, String>): ApiEnvelope<FlightOrderPageDto>

    @GET("/flightbooking/v3/app/flight-order/detail")
    suspend fun getFlightOrderDetail(@Query("orderId") orderId: String): ApiEnvelope<FlightOrderDetailDto>

    @POST("/flightbooking/v3/app/flight-order/cancel-order/{id}")
    suspend fun cancelFlightOrder(@Path("id") id: String): ApiEnvelope<Any?>

    @GET("/flightbooking/v3/app/air-shopping/feeTrial")
    suspend fun getFeeTrial(
        @Query("orderId") orderId: String,
        @Query("ruleType") ruleType: String,
    ): ApiEnvelope<FlightFeeTrialDto>

    /**
     * Callers passing no body send platformCode 1; Kotlin fills in the default before Retrofit
     * sees the call.
     */
    @POST("/flightbooking/v3/app/insurance/products")
    suspend fun getInsuranceProducts(@Body body: Map<String, Int> = mapOf("platformCode" to 1)): ApiEnvelope<List<FlightInsuranceProductDto>>

    @POST("/flightbooking/v3/app/flight-order/submit-refund")
    suspend fun submitRefund(@Body body: FlightSubmitRefundBody): ApiEnvelope<Any?>

    @POST("/flightbooking/v3/app/flight-order/submit-change")
    suspend fun submitChange(@Body body: FlightSubmitChangeBody): ApiEnvelope<Any?>

    @POST("/flightbooking/v3/app/air-shopping/list")
    suspend fun searchChangeFlights(@Body body: FlightSearchRequestDto): ApiEnvelope<List<FlightChangeFlightDto>>

    @POST("/flightbooking/v3/app/air-shopping/detail")
    suspend fun getChangeFlightDetail(@Body body: FlightSearchRequestDto): ApiEnvelope<FlightChangeFlightDto>
}
