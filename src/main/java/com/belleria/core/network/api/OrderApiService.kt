/*
 * Retrofit builds the implementation of these suspend endpoints, so each call makes one HTTP
 * request and returns the decoded ApiEnvelope, throwing on transport failure or a non-2xx status.
 * Most request bodies are untyped maps that the JSON converter writes as given, so only callers
 * fix their key names and value types. No call depends on another here.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Every path starts with a slash, so Retrofit resolves it against the base URL's host root and
 * drops any path the base URL carries.
 */
interface OrderApiService {
    @POST("/order/app/create/buyer")
    suspend fun createBuyerOrder(
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): ApiEnvelope<OrderCreateData>

    /**
     * Unlike the create calls, this body allows null values, and the payload is Any?, so its JSON
     * is decoded generically.
     */
    @POST("/order/app/create/check")
    suspend fun checkCreateOrder(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope<Any?>

    @POST("/order/app/create/group")
    suspend fun createGroupOrder(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiEnvelope<OrderCreateData>

    @POST("/order/app/create/b2b")
    suspend fun createB2bOrder(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiEnvelope<OrderCreateData>

    /**
     * The payload is nullable, so a successful response may still carry no order.
     */
    @GET("/order/app/order/detail")
    suspend fun getOrderDetail(@Query("orderId") orderId: String): ApiEnvelope<OrderDetailData?>

    @GET("/logistics/app/progress/byOrderId")
    suspend fun getLogisticsProgressByOrderId(
        @Query("orderId") orderId: String
    ): ApiEnvelope<LogisticsProgressData?>

    /**
     * Each map entry becomes one query parameter, and Retrofit throws if any key or value is null
     * at runtime.
     */
    @GET("/order/app/order/page")
    suspend fun getOrderList(
        @QueryMap params: Map<String, @JvmSuppressWildcards String>
    ): ApiEnvelope<PageData<OrderDetailData>>

    /**
     * Kotlin defaults apply only when callers omit arguments, sending current=1 and pageSize=10.
     */
    @GET("/order/app/leader/productRanking")
    suspend fun getLeaderProductRanking(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): ApiEnvelope<CursorPageData<Map<String, Any?>>>

    @GET("/order/app/leader/contentRanking")
    suspend fun getLeaderContentRanking(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): ApiEnvelope<CursorPageData<Map<String, Any?>>>

    @GET("/order/app/order/after/sale")
    suspend fun getOrderAfterSaleProducts(
        @QueryMap params: Map<String, @JvmSuppressWildcards String>
    ): ApiEnvelope<Map<String, @JvmSuppressWildcards Any?>?>

    @GET("/order/app/order/checkGiftOrder")
    suspend fun checkGiftOrder(): ApiEnvelope<Map<String, @JvmSuppressWildcards Any?>?>

    @POST("/order/app/order/payment/find")
    suspend fun findOrderPayTypes(
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): ApiEnvelope<OrderPaymentFindData?>

    @POST("/order/app/order/buyer/pay")
    suspend fun submitOrderPay(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope<OrderPaySubmitData?>

    @POST("/order/app/order/buyer/pay/result")
    suspend fun getOrderPayResult(@Body body: Map<String, @JvmSuppressWildcards String>): ApiEnvelope<OrderPayResultData?>

    @POST("/order/app/order/cancel")
    suspend fun cancelOrder(@Body body: Map<String, @JvmSuppressWildcards String>): ApiEnvelope<Any?>

    @POST("/order/app/order/page/delete")
    suspend fun deleteOrder(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope<Any?>

    @POST("/order/app/order/validate/receive/confirm")
    suspend fun confirmReceive(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope<Any?>

    @GET("/aftersales/app/returnGoodsV2/getReasonList")
    suspend fun getCancelReasonList(): ApiEnvelope<List<CancelReasonData>>

    @POST("/aftersales/app/returnGoodsV2/save")
    suspend fun submitAfterSale(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope<Long?>

    @POST("/aftersales/app/returnGoodsV2/saveByCancelOrder")
    suspend fun saveByCancelOrder(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope<Long?>

    @GET("/logistics/app/receiverAddress/list/default")
    suspend fun getReceiverAddressListDefault(): ApiEnvelope<List<ReceiverAddressData>?>

    @POST("/logistics/app/receiverAddress/add")
    suspend fun addReceiverAddress(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope<Any?>

    @POST("/logistics/app/receiverAddress/update")
    suspend fun updateReceiverAddress(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope<Any?>

    @POST("/order/app/order/update/consignee")
    suspend fun updateOrderConsignee(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope<Any?>

    @GET("/member/app/countryArea/getCountryAreaSelectList")
    suspend fun getCountryAreaSelectList(): ApiEnvelope<List<CountryAreaData>?>

    /**
     * A null pcode makes Retrofit leave the parameter out of the URL.
     */
    @GET("/manage/app/area/by/pcode")
    suspend fun getManageAreaByPcode(
        @Query("pcode") pcode: String? = null,
    ): ApiEnvelope<List<AreaData>?>
}
