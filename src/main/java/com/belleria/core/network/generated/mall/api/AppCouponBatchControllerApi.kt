package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.WrapperRespListMarketingCouponResp
import com.belleria.core.network.generated.mall.model.WrapperRespListMobileCouponResp
import com.belleria.core.network.generated.mall.model.WrapperRespLong
import com.belleria.core.network.generated.mall.model.WrapperRespPageDataRespCouponBatchSimpleVO
import com.belleria.core.network.generated.mall.model.WrapperRespPageDataRespMobileCouponResp
import com.belleria.core.network.generated.mall.model.WrapperRespString
import com.squareup.moshi.Json

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The claim calls are POSTs that carry batchId in the query with no body. getMyCoupons requires a
 * status, so the documented default of pending_use plus locked is never requested from here, and
 * each status needs its own call. getCouponBatchesByDispatchIds combines query paging with a raw
 * JSON array body such as [11, 12]. Its current and pageSize are dropped when null.
 */
interface AppCouponBatchControllerApi {
    /**
     * 领取优惠券
     * 用户领取指定优惠券
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *
     * @param batchId 优惠券批次ID
     */
    @POST("marketing/v3/app/coupon/claim")
    suspend fun appCouponBatchClaimCoupon(@Query("batchId") batchId: kotlin.Long): Response<WrapperRespString>

    /**
     * 从群聊领取优惠券
     * 从群聊领取优惠券
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *
     * @param batchId 优惠券批次ID
     */
    @POST("marketing/v3/app/coupon/claim-from-group-chat")
    suspend fun appCouponBatchClaimCouponFromGroupChat(@Query("batchId") batchId: kotlin.Long): Response<WrapperRespString>

    /**
     * 统计用户优惠券信息
     * 统计用户待使用、已锁定、已使用、已过期的优惠券数量
     * Responses:
     *  - 200: OK
     *  - 401: Unauthorized
     *  - 403: Forbidden
     */
    @GET("marketing/v3/app/coupon/coupon-statistics-memberId")
    suspend fun appCouponBatchCouponStatisticsMemberId(): Response<WrapperRespLong>

    /**
     * 获取可领取的优惠券批次
     * 获取可领取的优惠券批次
     * Responses:
     *  - 200: OK
     *  - 401: Unauthorized
     *  - 403: Forbidden
     */
    @GET("marketing/v3/app/coupon/available")
    suspend fun appCouponBatchGetAvailableCouponBatches(): Response<WrapperRespListMarketingCouponResp>

    /**
     * 根据派发批次ID获取优惠券批次
     * 根据派发批次ID获取优惠券批次
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *
     * @param current 当前页码
     * @param pageSize 每页数量
     * @param requestBody  (optional)
     */
    @POST("marketing/v3/app/coupon/dispatch/batches")
    suspend fun appCouponBatchGetCouponBatchesByDispatchIds(@Query("current") current: kotlin.Int? = null, @Query("pageSize") pageSize: kotlin.Int? = null, @Body requestBody: List<kotlin.Long>): Response<WrapperRespPageDataRespCouponBatchSimpleVO>

    /**
     * 获取用户优惠券列表
     * 分页查询用户优惠券，默认返回 pending_use 和 locked 状态的优惠券
     * Responses:
     *  - 200: OK
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *
     * @param status 优惠券状态枚举
     * @param current 当前页码
     * @param pageSize 每页数量
     */
    @GET("marketing/v3/app/coupon")
    suspend fun appCouponBatchGetMyCoupons(@Query("status") status: AppCouponBatchControllerApi.StatusAppCouponBatchGetMyCoupons, @Query("current") current: kotlin.Int? = null, @Query("pageSize") pageSize: kotlin.Int? = null): Response<WrapperRespPageDataRespMobileCouponResp>

    /**
     * 根据出账id列表进行转换
     * 根据出账id列表获取优惠券转换下传数据
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *
     * @param requestBody  (optional)
     */
    @POST("marketing/v3/app/coupon/list-by-ids")
    suspend fun appCouponBatchListByIds(@Body requestBody: List<kotlin.Long>): Response<WrapperRespListMobileCouponResp>


    /**
     * 优惠券状态枚举
     * Values: PENDING_USE,LOCKED,USED,EXPIRED
     */

    enum class StatusAppCouponBatchGetMyCoupons(val value: kotlin.String) {
        // Retrofit writes an enum query value with toString, which is the constant name, while
        // Moshi uses the @Json name. Keep the name, the @Json name and value identical so that
        // both paths send the same text.
        @Json(name = "PENDING_USE") PENDING_USE("PENDING_USE"),
        @Json(name = "LOCKED") LOCKED("LOCKED"),
        @Json(name = "USED") USED("USED"),
        @Json(name = "EXPIRED") EXPIRED("EXPIRED");
    }
}
