/*
 * Declares Retrofit endpoints for placing orders from the mobile app. They validate and then
 * create a buyer order, look up a vendor's delivery date and payment settings, pay, and fetch the
 * pay result by trade number. They also run the gift-order check and its address confirmation.
 * Each is a suspend call returning the raw Retrofit Response, so a non-2xx status does not throw
 * and the caller must check it before reading the body.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.BuyerMergePayReq
import com.belleria.core.network.generated.mall.model.BuyerOrderReq
import com.belleria.core.network.generated.mall.model.MobileConfirmAddressAfterGiftOrderReq
import com.belleria.core.network.generated.mall.model.OrderSeparateReq
import com.belleria.core.network.generated.mall.model.WrapperRespBuyerPayResultDetailResp
import com.belleria.core.network.generated.mall.model.WrapperRespMobileCheckGiftOrderResp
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

interface MobileOrderCreationControllerApi {    

    
    /**
     * Takes the same BuyerOrderReq as mobileOrderCreationCreateMobileBuyerOrder, but its response
     * is only a void wrapper, with none of the WrapperRespOrderCompleteResp data the create call
     * returns.
     */
    @POST("order/mobile/create/check")
    suspend fun mobileOrderCreationCheckCreateOrder(@Body buyerOrderReq: BuyerOrderReq): Response<WrapperRespVoid>    

    
    @POST("order/mobile/create/buyer")
    suspend fun mobileOrderCreationCreateMobileBuyerOrder(@Body buyerOrderReq: BuyerOrderReq): Response<WrapperRespOrderCompleteResp>    

    
    @GET("order/mobile/create/find/delivery/date")
    suspend fun mobileOrderCreationFindDeliveryDate(@Query("vendorMemberId") vendorMemberId: Long): Response<WrapperRespOrderDeliveryDateResp>    

    
    @POST("order/mobile/create/payment/find")
    suspend fun mobileOrderCreationFindOrderProcessPaymentSetting(@Body orderSeparateReq: OrderSeparateReq): Response<WrapperRespMobileProcessDetailResp>    

    
    /**
     * tradeNo is required and non-null, and it travels as a query parameter, not as a path
     * segment.
     */
    @GET("order/mobile/create/buyer/pay/result")
    suspend fun mobileOrderCreationFindPayResult(@Query("tradeNo") tradeNo: String): Response<WrapperRespBuyerPayResultDetailResp>    

    
    @POST("order/mobile/create/buyer/pay")
    suspend fun mobileOrderCreationOrderPay(@Body buyerMergePayReq: BuyerMergePayReq): Response<WrapperRespOrderPayResultDetailResp>    

    
    @GET("order/mobile/create/checkGiftOrder")
    suspend fun mobileOrderCreationCheckGiftOrder(): Response<WrapperRespMobileCheckGiftOrderResp>    

    
    /**
     * Returns only a void wrapper, so the caller learns the outcome from the HTTP status and the
     * wrapper, not from returned data.
     */
    @POST("order/mobile/create/confirmAddressAfterGiftOrder")
    suspend fun mobileOrderCreationConfirmAddressAfterGiftOrder(@Body mobileConfirmAddressAfterGiftOrderReq: MobileConfirmAddressAfterGiftOrderReq): Response<WrapperRespVoid>}
