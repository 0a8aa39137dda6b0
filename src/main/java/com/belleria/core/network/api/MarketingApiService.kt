/*
 * Retrofit suspend POST endpoints for fetching coupons by id and requesting a price trial.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.POST

interface MarketingApiService {
    @POST("/marketing/v3/app/coupon/listByIds")
    suspend fun getCouponListByIds(
        @Body couponIds: List<@JvmSuppressWildcards Any>,
    ): ApiEnvelope<List<CouponItemDto>>

    @POST("/marketing/v3/app/price/trial")
    suspend fun appPriceTrial(
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): ApiEnvelope<PriceTrialData>
}
