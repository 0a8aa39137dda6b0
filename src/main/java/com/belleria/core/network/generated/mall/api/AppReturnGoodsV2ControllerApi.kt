/*
 * Declares the consumer-side after-sales return endpoints as a Retrofit interface, with each
 * suspend method mapped to one relative path under aftersales/app/returnGoodsV2 and resolved
 * against the client's base URL. Write actions serialize a request model as the body and get back
 * a wrapper holding either no payload or a Long. Reads pass their inputs as query parameters. Each
 * method returns Response rather than the bare wrapper, so a non-2xx reply arrives as a value the
 * caller must check, while transport failures are thrown from the suspended call.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.CommonIdReq
import com.belleria.core.network.generated.mall.model.EditAfterSalesReq
import com.belleria.core.network.generated.mall.model.ReturnGoodsConfirmRequestRefundReq
import com.belleria.core.network.generated.mall.model.ReturnGoodsRefundReq
import com.belleria.core.network.generated.mall.model.ReturnGoodsSaveV2Req
import com.belleria.core.network.generated.mall.model.ReturnManualGoodsReq
import com.belleria.core.network.generated.mall.model.WrapperRespListDropdownItemResp
import com.belleria.core.network.generated.mall.model.WrapperRespLong
import com.belleria.core.network.generated.mall.model.WrapperRespPageDataRespReturnGoodsPageResp
import com.belleria.core.network.generated.mall.model.WrapperRespReturnGoodsDetailMobileResp
import com.belleria.core.network.generated.mall.model.WrapperRespVoid
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AppReturnGoodsV2ControllerApi {

    /**
     * The target id goes in a CommonIdReq body rather than in the path or query, and the reply
     * wraps no payload, so the caller learns only whether the call succeeded.
     */
    @POST("aftersales/app/returnGoodsV2/cancelByConsumer")
    suspend fun appReturnGoodsV2CancelByConsumer(
        @Body commonIdReq: CommonIdReq
    ): Response<WrapperRespVoid>

    @POST("aftersales/app/returnGoodsV2/confirmRequestRefund")
    suspend fun appReturnGoodsV2ConfirmRequestRefund(
        @Body returnGoodsConfirmRequestRefundReq: ReturnGoodsConfirmRequestRefundReq
    ): Response<WrapperRespVoid>

    @POST("aftersales/app/returnGoodsV2/editByConsumer")
    suspend fun appReturnGoodsV2EditByConsumer(
        @Body editAfterSalesReq: EditAfterSalesReq
    ): Response<WrapperRespVoid>

    /**
     * returnId is a non-null Long, so it is always sent; for example, returnId 42 becomes
     * getDetail?returnId=42.
     */
    @GET("aftersales/app/returnGoodsV2/getDetail")
    suspend fun appReturnGoodsV2GetDetail(
        @Query("returnId") returnId: Long
    ): Response<WrapperRespReturnGoodsDetailMobileResp>

    /**
     * Takes no input, so every call builds the same request.
     */
    @GET("aftersales/app/returnGoodsV2/getReasonList")
    suspend fun appReturnGoodsV2GetReasonList(
    ): Response<WrapperRespListDropdownItemResp>

    @POST("aftersales/app/returnGoodsV2/manualReturnDeliveryGoods")
    suspend fun appReturnGoodsV2ManualReturnDeliveryGoods(
        @Body returnManualGoodsReq: ReturnManualGoodsReq
    ): Response<WrapperRespVoid>

    /**
     * Every filter defaults to null, and Retrofit leaves null query values out, so a caller passes
     * only the filters it needs; for example, current=1 and pageSize=20 alone give
     * page?current=1&pageSize=20. List values are sent as repeated keys, so outerStatusList [2, 3]
     * becomes outerStatusList=2&outerStatusList=3, and an empty list adds nothing.
     */
    @GET("aftersales/app/returnGoodsV2/page")
    suspend fun appReturnGoodsV2PageByConsumer(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
        @Query("afterSaleType") afterSaleType: Int? = null,
        @Query("applyNo") applyNo: String? = null,
        @Query("startTime") startTime: String? = null,
        @Query("endTime") endTime: String? = null,
        @Query("innerStatus") innerStatus: Int? = null,
        @Query("outerStatus") outerStatus: Int? = null,
        @Query("outerStatusList") outerStatusList: List<Int>? = null,
        @Query("orderNo") orderNo: String? = null,
        @Query("orderFlag") orderFlag: String? = null,
        @Query("productName") productName: String? = null,
        @Query("consumerName") consumerName: String? = null,
        @Query("consumerPhone") consumerPhone: String? = null,
        @Query("supplierName") supplierName: String? = null,
        @Query("returnReasonType") returnReasonType: Int? = null,
        @Query("parentMemberId") parentMemberId: Long? = null,
        @Query("parentMemberRoleId") parentMemberRoleId: Long? = null,
        @Query("orderIds") orderIds: List<Long>? = null,
        @Query("memberIds") memberIds: List<Long>? = null,
        @Query("currentOffset") currentOffset: Int? = null
    ): Response<WrapperRespPageDataRespReturnGoodsPageResp>

    /**
     * save and saveByCancelOrder are the only writes here that answer with a Long wrapper instead
     * of a Void one, and they differ in request model, ReturnGoodsSaveV2Req versus
     * ReturnGoodsRefundReq.
     */
    @POST("aftersales/app/returnGoodsV2/save")
    suspend fun appReturnGoodsV2Save(
        @Body returnGoodsSaveV2Req: ReturnGoodsSaveV2Req
    ): Response<WrapperRespLong>

    @POST("aftersales/app/returnGoodsV2/saveByCancelOrder")
    suspend fun appReturnGoodsV2SaveByCancelOrder(
        @Body returnGoodsRefundReq: ReturnGoodsRefundReq
    ): Response<WrapperRespLong>

}
