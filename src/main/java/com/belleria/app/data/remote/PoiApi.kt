/*
 * Retrofit endpoints for points of interest: a paged nearby search around a latitude/longitude
 * centre, creation from a request body, lookup by gaodePoiId, detail by ID, and a paged feed for
 * each point.
 */
package com.belleria.app.data.remote

import com.belleria.app.data.model.CreatePoiRequest
import com.belleria.app.data.model.CreatePoiResponse
import com.belleria.app.data.model.PoiByGaodeResponse
import com.belleria.app.data.model.PoiDetail
import com.belleria.app.data.model.PoiFeedListResponse
import com.belleria.app.data.model.PoiListResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PoiApi {

  @GET("sense-net/v0/poi")
  suspend fun getNearbyPoi(
    @Query("centerLat") centerLat: Double,
    @Query("centerLng") centerLng: Double,
    @Query("radiusMeters") radiusMeters: Double? = null,
    @Query("page") page: Int = 1,
    @Query("size") size: Int = 50,
  ): PoiListResponse

  @POST("sense-net/v0/poi")
  suspend fun createPoi(@Body request: CreatePoiRequest): CreatePoiResponse

  @GET("sense-net/v0/poi-lookup/by-gaode")
  suspend fun getPoiByGaode(
    @Query("gaodePoiId") gaodePoiId: String,
  ): PoiByGaodeResponse

  @GET("sense-net/v0/poi/{id}")
  suspend fun getPoiDetail(@Path("id") id: String): PoiDetail

  @GET("sense-net/v0/poi/{id}/feed")
  suspend fun getPoiFeed(
    @Path("id") id: String,
    @Query("page") page: Int = 1,
    @Query("size") size: Int = 20,
  ): PoiFeedListResponse
}
