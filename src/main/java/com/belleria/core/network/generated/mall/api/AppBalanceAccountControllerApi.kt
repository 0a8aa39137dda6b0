package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.BalanceWechatWithdrawApplyRequest
import com.belleria.core.network.generated.mall.model.ScrollDataRespAccountStatementResponse
import com.belleria.core.network.generated.mall.model.WrapperRespAccountBalanceResponse
import com.belleria.core.network.generated.mall.model.WrapperRespBalanceWechatWithdrawApplyResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * A nullable query argument that is null is dropped from the URL. Calling the statements endpoint
 * with no arguments therefore leaves paging, type and offset to the server. queryHistorySummary
 * defaults to false, so it is always sent unless a caller passes null explicitly. The withdraw
 * body is non-null despite the optional note, so a request object must always be built.
 */
interface AppBalanceAccountControllerApi {
    /**
     * 申请微信提现
     * app端微信余额提现接口
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param balanceWechatWithdrawApplyRequest  (optional)
     */
    @POST("accounting/app/balance/wechat-withdraw")
    suspend fun appBalanceAccountApplyWechatWithdraw(@Body balanceWechatWithdrawApplyRequest: BalanceWechatWithdrawApplyRequest): Response<WrapperRespBalanceWechatWithdrawApplyResponse>

    /**
     * 余额变动记录
     * 余额变动记录，包括奖励、退返、活动奖励等收入和消耗项
     * Responses:
     *  - 200: OK
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param current 当前页码
     * @param pageSize 每页数量
     * @param statementType 账户变动类型
     * @param offset 偏移量
     */
    @GET("accounting/app/balance/statements")
    suspend fun appBalanceAccountBalanceStatements(@Query("current") current: kotlin.Int? = null, @Query("pageSize") pageSize: kotlin.Int? = null, @Query("statementType") statementType: kotlin.Int? = null, @Query("offset") offset: kotlin.Long? = null): Response<ScrollDataRespAccountStatementResponse>

    /**
     * 获取用户余额信息
     * 获取用户的余额信息，包括提现，头像背景设置金点，用户是否绑定微信
     * Responses:
     *  - 200: OK
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param queryHistorySummary 是否查询历史汇总数据，包括提现汇总
     */
    @GET("accounting/app/balance/summary")
    suspend fun appBalanceAccountBalanceSummary(@Query("queryHistorySummary") queryHistorySummary: kotlin.Boolean? = false): Response<WrapperRespAccountBalanceResponse>

}
