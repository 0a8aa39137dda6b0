package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.PriceTrialReq
import com.belleria.core.network.generated.mall.model.WrapperRespPriceTrialResp
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * API operations for app/price
 */
interface AppPriceTrialControllerApi {
    /** 
     * 试算商品当前会员价格
     */
    @POST("marketing/v3/app/price/trial")
    suspend fun appPriceTrialTrial(
        @Body priceTrialReq: PriceTrialReq
    ): Response<WrapperRespPriceTrialResp>

}
