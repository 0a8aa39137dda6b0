/*
 * Declares member-facing user and order endpoints for Retrofit, mixing paths under member/app/user
 * and order/app/order on one base URL. POSTs carry a request model body, and reads take query
 * parameters. Every method suspends and returns the raw Response, so HTTP errors arrive as values
 * while I/O failures are thrown.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.AppBindWechatReq
import com.belleria.core.network.generated.mall.model.CancelOrderReq
import com.belleria.core.network.generated.mall.model.ConfirmVerificationReq
import com.belleria.core.network.generated.mall.model.WrapperRespAppBindWechatResp
import com.belleria.core.network.generated.mall.model.WrapperRespBoolean
import com.belleria.core.network.generated.mall.model.WrapperRespMemberLocalLifeWriteOffStatisticsResp
import com.belleria.core.network.generated.mall.model.WrapperRespOrderDetailItemResp
import com.belleria.core.network.generated.mall.model.WrapperRespPageDataRespMemberOrderListResp
import com.belleria.core.network.generated.mall.model.WrapperRespPageDataRespOrderListResp
import com.belleria.core.network.generated.mall.model.WrapperRespVoid
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AppUserControllerApi {

    @POST("member/app/user/bindWechat")
    suspend fun appUserBindWechat(
        @Body appBindWechatReq: AppBindWechatReq
    ): Response<WrapperRespAppBindWechatResp>

    @POST("order/app/order/cancel")
    suspend fun appUserCancelOrder(
        @Body cancelOrderReq: CancelOrderReq
    ): Response<WrapperRespVoid>

    /**
     * Posts to the write-off path, and the reply wraps no payload, so success is judged from the
     * response alone.
     */
    @POST("order/app/order/write-off")
    suspend fun appUserConfirmVerification(
        @Body confirmVerificationReq: ConfirmVerificationReq
    ): Response<WrapperRespVoid>

    @GET("order/app/order/detail")
    suspend fun appUserGetOrderDetail(
        @Query("orderId") orderId: Long
    ): Response<WrapperRespOrderDetailItemResp>

    @GET("order/app/order/member/write-off/statistics/today")
    suspend fun appUserGetTodayMemberWriteOffStatistics(
    ): Response<WrapperRespMemberLocalLifeWriteOffStatisticsResp>

    /**
     * Unlike the other reads here, this uses POST with no body parameter, so Retrofit sends an
     * empty request body. The Boolean wrapper carries the answer.
     */
    @POST("member/app/user/hasBindWechat")
    suspend fun appUserHasBindWechat(
    ): Response<WrapperRespBoolean>

    /**
     * member/page and page are separate routes. This one takes only paging and status, while
     * appUserPageOrders below adds user, order type, inner/outer status and keyword filters.
     */
    @GET("order/app/order/member/page")
    suspend fun appUserMemberPageOrders(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
        @Query("status") status: Int? = null
    ): Response<WrapperRespPageDataRespMemberOrderListResp>

    /**
     * Null arguments are left out of the URL; for example, orderTypes [1, 2] with keyword "tea"
     * gives page?orderTypes=1&orderTypes=2&keyword=tea.
     */
    @GET("order/app/order/page")
    suspend fun appUserPageOrders(
        @Query("current") current: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
        @Query("userId") userId: Long? = null,
        @Query("status") status: Int? = null,
        @Query("orderTypes") orderTypes: List<Int>? = null,
        @Query("innerStatus") innerStatus: Int? = null,
        @Query("outerStatus") outerStatus: Int? = null,
        @Query("keyword") keyword: String? = null
    ): Response<WrapperRespPageDataRespOrderListResp>

}
