/*
 * Declares Retrofit suspend calls for after-sales return-goods data, and each call returns its
 * payload inside an ApiEnvelope.
 */
package com.belleria.core.network.api

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface AfterSalesApiService {

    /**
     * Each map entry is sent as a separate query parameter, so filtering and paging depend
     * entirely on the keys the caller supplies.
     */
    @GET("/aftersales/app/returnGoodsV2/page")
    suspend fun getReturnGoodsPage(
        @QueryMap params: Map<String, String>,
    ): ApiEnvelope<PageData<ReturnGoodsPageItemDto>>

    /**
     * Fetches one return record, sending the id as the returnId query parameter.
     */
    @GET("/aftersales/app/returnGoodsV2/getDetail")
    suspend fun getReturnGoodsDetail(
        @Query("returnId") returnId: String,
    ): ApiEnvelope<ReturnGoodsDetailDto>
}
