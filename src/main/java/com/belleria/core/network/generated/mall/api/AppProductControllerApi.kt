package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.WrapperRespCommodityDetailResp
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * API operations for app/product
 */
interface AppProductControllerApi {
    /** 
     * 获取商品详情
     * commodityId
     */
    @GET("product/app/product/getCommodityDetail")
    suspend fun appProductGetCommodityDetail(
        @Query("commodityId") commodityId: Long,
    ): Response<WrapperRespCommodityDetailResp>

}
