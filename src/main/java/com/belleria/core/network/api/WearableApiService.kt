/*
 * Declares the suspend Retrofit endpoints for wearable readings, reports, sync times and device
 * binding under /wearable/v0. Each call suspends until the response is decoded into the named DTO,
 * and the methods without a return type discard the body. Device endpoints put the device id in
 * the path, while data and report reads pass it as a query parameter. Dates are sent as strings
 * exactly as the caller formats them.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Wearable data service Retrofit interface. Dates are passed already formatted as strings.
 */
interface WearableApiService {

    // ---- read: readings / session list ----

    @GET("/wearable/v0/data/{metric}/daily")
    suspend fun getWearableMetricDaily(
        @Path("metric") metric: String,
        @Query("deviceId") deviceId: String,
        @Query("from") from: String,
        @Query("to") to: String,
    ): WearableMetricSeriesDto

    /**
     * The hourly series covers one day, so it takes a single date instead of a from/to range.
     */
    @GET("/wearable/v0/data/{metric}/hourly")
    suspend fun getWearableMetricHourly(
        @Path("metric") metric: String,
        @Query("deviceId") deviceId: String,
        @Query("date") date: String,
    ): WearableMetricSeriesDto

    /**
     * Sleep has its own route and DTO; bySession is a non-null Int, so it is always sent, as 1 by
     * default.
     */
    @GET("/wearable/v0/data/sleep/daily")
    suspend fun getWearableSleepDaily(
        @Query("deviceId") deviceId: String,
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("bySession") bySession: Int = 1,
    ): WearableSleepSeriesDto

    @GET("/wearable/v0/data/workout/daily")
    suspend fun getWearableWorkoutDaily(
        @Query("deviceId") deviceId: String,
        @Query("from") from: String,
        @Query("to") to: String,
    ): WearableWorkoutSeriesDto

    // ---- reports and sync ----

    @GET("/wearable/v0/reports/config")
    suspend fun getReportConfig(@Query("deviceId") deviceId: String): WearableReportConfigDto

    @GET("/wearable/v0/device/{deviceID}/sync-times")
    suspend fun getSyncTimes(@Path("deviceID") deviceId: String): WearableSyncTimesDto

    /**
     * Returns Unit, so a failure shows only as a thrown HTTP error.
     */
    @POST("/wearable/v0/reports")
    suspend fun postDataReport(@Body body: WearablePostDataReportRequestDto)

    // ---- device management ----

    @POST("/wearable/v0/device/{deviceID}/bound")
    suspend fun boundDevice(
        @Path("deviceID") deviceId: String,
        @Body body: WearableBoundRequestDto,
    ): WearableBoundResponseDto

    @POST("/wearable/v0/device/{deviceID}/unbound")
    suspend fun unboundDevice(@Path("deviceID") deviceId: String)

    @PUT("/wearable/v0/device/{deviceID}")
    suspend fun updateDevice(
        @Path("deviceID") deviceId: String,
        @Body body: WearableUpdateDeviceRequestDto,
    )

    /**
     * With no arguments the request is /device/0/list?size=20&offset=0; later pages come from
     * raising offset.
     */
    @GET("/wearable/v0/device/{deviceID}/list")
    suspend fun listDevices(
        @Path("deviceID") deviceId: String = "0",
        @Query("size") size: Int = 20,
        @Query("offset") offset: Int = 0,
    ): WearableDeviceListDto
}
