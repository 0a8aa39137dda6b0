/*
 * Declares the seller earnings endpoints: an overview read, a paged statement list and an export,
 * where the last two take the same eight query parameters. The page call returns a wrapped
 * PageDataResp, while the export returns Response<Unit>, so Retrofit discards the body and the
 * caller sees only the status and headers.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.WrapperRespAppEarningsOverviewResp
import com.belleria.core.network.generated.mall.model.WrapperRespPageDataRespAppEarningsStatementItemResp
import java.time.OffsetDateTime
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface AppSellerTradeControllerrollerApi {

    /**
     * OffsetDateTime query values are turned into text by a registered converter factory's string
     * converter if one exists, and otherwise by toString(), which writes the ISO form with its
     * offset. Null values are dropped from the URL.
     */
    @GET("accounting/app/seller/trade/earnings/statements/export")
    suspend fun appSellerTradeControllerrollerExportEarningsStatements(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
        @Query("settlementStatus") settlementStatus: Int? = null,
        @Query("timeRangeType") timeRangeType: Int? = null,
        @Query("tradeAtStart") tradeAtStart: OffsetDateTime? = null,
        @Query("tradeAtEnd") tradeAtEnd: OffsetDateTime? = null,
        @Query("searchAfter") searchAfter: String? = null,
        @Query("currentOffset") currentOffset: Int? = null
    ): Response<Unit>

    @GET("accounting/app/seller/trade/earnings/overview")
    suspend fun appSellerTradeControllerrollerGetEarningsOverview(
    ): Response<WrapperRespAppEarningsOverviewResp>

    @GET("accounting/app/seller/trade/earnings/statements/page")
    suspend fun appSellerTradeControllerrollerPageEarningsStatements(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
        @Query("settlementStatus") settlementStatus: Int? = null,
        @Query("timeRangeType") timeRangeType: Int? = null,
        @Query("tradeAtStart") tradeAtStart: OffsetDateTime? = null,
        @Query("tradeAtEnd") tradeAtEnd: OffsetDateTime? = null,
        @Query("searchAfter") searchAfter: String? = null,
        @Query("currentOffset") currentOffset: Int? = null
    ): Response<WrapperRespPageDataRespAppEarningsStatementItemResp>

}
