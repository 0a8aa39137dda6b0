package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.BuyerMergePayReq
import com.belleria.core.network.generated.mall.model.BuyerOrderReq
import com.belleria.core.network.generated.mall.model.OrderSeparateReq
import com.belleria.core.network.generated.mall.model.WrapperRespBuyerPayResultDetailResp
import com.belleria.core.network.generated.mall.model.WrapperRespMobileProcessDetailResp
import com.belleria.core.network.generated.mall.model.WrapperRespOrderCompleteResp
import com.belleria.core.network.generated.mall.model.WrapperRespOrderDeliveryDateResp
import com.belleria.core.network.generated.mall.model.WrapperRespOrderPayResultDetailResp
import com.belleria.core.network.generated.mall.model.WrapperRespVoid
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * API operations for app/creation
 */
interface AppOrderCreationControllerApi {
    /** 
     * 是否满足订单拆单条件
     */
    @POST("order/app/create/check")
    suspend fun appOrderCreationCheckOrderMergeCondition(
        @Body orderSeparateReq: OrderSeparateReq
    ): Response<WrapperRespVoid>

    /** 
     * 创建订单（购买云单）
     */
    @POST("order/app/create/buyer")
    suspend fun appOrderCreationCreateMobileBuyerOrder(
        @Body buyerOrderReq: BuyerOrderReq
    ): Response<WrapperRespOrderCompleteResp>

    /** 
     * vendorMemberId
     */
    @GET("order/app/create/find/delivery/date")
    suspend fun appOrderCreationFindDeliveryDate(
        @Query("vendorMemberId") vendorMemberId: Long,
    ): Response<WrapperRespOrderDeliveryDateResp>

    /** 
     * 从商品详情获取支付模版，不创建订单
     */
    @POST("order/app/create/payment/find")
    suspend fun appOrderCreationFindOrderProcessPaymentSetting(
        @Body orderSeparateReq: OrderSeparateReq
    ): Response<WrapperRespMobileProcessDetailResp>

    /** 
     * 获取买货复购订单支付结果
     */
    @GET("order/app/create/buyer/pay/result")
    suspend fun appOrderCreationFindPayResult(
        @Query("tradeNo") tradeNo: String,
    ): Response<WrapperRespBuyerPayResultDetailResp>

    /** 
     * 合并订单批量支付
     */
    @POST("order/app/create/buyer/pay")
    suspend fun appOrderCreationOrderPay(
        @Body buyerMergePayReq: BuyerMergePayReq
    ): Response<WrapperRespOrderPayResultDetailResp>

}
