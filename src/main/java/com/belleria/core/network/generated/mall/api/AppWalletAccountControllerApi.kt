/*
 * Declares the Retrofit endpoints for the app's balance wallet. It reads the balance summary,
 * overview, open status and paged statements. It posts account opening or updating, trade-password
 * changes with their SMS step, and withdrawals. Every call is a suspend function that returns the
 * raw Retrofit Response, so an HTTP error status comes back as a non-successful Response instead
 * of an exception, and callers must check it before unwrapping the body. Paths have no leading
 * slash, so they resolve against the base URL the Retrofit instance is built with.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.BalanceWechatWithdrawApplyRequest
import com.belleria.core.network.generated.mall.model.ConsumerWalletChangeTradePasswordRequest
import com.belleria.core.network.generated.mall.model.ConsumerWalletOpenAccountRequest
import com.belleria.core.network.generated.mall.model.MobileWithdrawableApplyReq
import com.belleria.core.network.generated.mall.model.ScrollDataRespAccountStatementResponse
import com.belleria.core.network.generated.mall.model.WrapperRespAccountBalanceResponse
import com.belleria.core.network.generated.mall.model.WrapperRespBalanceWechatWithdrawApplyResponse
import com.belleria.core.network.generated.mall.model.WrapperRespConsumerWalletOpenStatusResp
import com.belleria.core.network.generated.mall.model.WrapperRespVoid
import com.belleria.core.network.generated.mall.model.WrapperRespWalletSummaryResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AppWalletAccountControllerApi {

    /**
     * Defaults apply only to Kotlin callers: leaving the arguments out sends
     * queryHistorySummary=false and accountType=5. Passing null instead drops that query parameter
     * from the URL.
     */
    @GET("accounting/app/balance/summary")
    suspend fun appWalletAccountBalanceSummary(@Query("queryHistorySummary") queryHistorySummary: Boolean? = false, @Query("accountType") accountType: Int? = 5): Response<WrapperRespAccountBalanceResponse>

    /**
     * With all defaults the request carries current=1, pageSize=10 and accountType=5.
     * statementType and offset stay null, and Retrofit leaves null query values out of the query
     * string.
     */
    @GET("accounting/app/balance/statements")
    suspend fun appWalletAccountBalanceStatements(@Query("current") current: Int? = 1, @Query("pageSize") pageSize: Int? = 10, @Query("statementType") statementType: Int? = null, @Query("accountType") accountType: Int? = 5, @Query("offset") offset: Long? = null): Response<ScrollDataRespAccountStatementResponse>

    @GET("accounting/app/balance/overview")
    suspend fun appWalletAccountWalletSummary(@Query("queryHistorySummary") queryHistorySummary: Boolean? = false): Response<WrapperRespWalletSummaryResponse>

    @POST("accounting/app/balance/wechat-withdraw")
    suspend fun appWalletAccountApplyWechatWithdraw(@Body balanceWechatWithdrawApplyRequest: BalanceWechatWithdrawApplyRequest): Response<WrapperRespBalanceWechatWithdrawApplyResponse>

    @GET("accounting/app/balance/open/status")
    suspend fun appWalletAccountGetOpenStatus(): Response<WrapperRespConsumerWalletOpenStatusResp>

    /**
     * Shares its request type with appWalletAccountUpdateAccount, so both calls post the same
     * fields to different paths.
     */
    @POST("accounting/app/balance/open")
    suspend fun appWalletAccountOpenAccount(@Body consumerWalletOpenAccountRequest: ConsumerWalletOpenAccountRequest): Response<WrapperRespVoid>

    @POST("accounting/app/balance/trade-password/change")
    suspend fun appWalletAccountChangeTradePassword(@Body consumerWalletChangeTradePasswordRequest: ConsumerWalletChangeTradePasswordRequest): Response<WrapperRespVoid>

    /**
     * Takes no arguments, so this request sends no body or query of its own.
     */
    @POST("accounting/app/balance/trade-password/sms/send")
    suspend fun appWalletAccountSendChangeTradePasswordSms(): Response<WrapperRespVoid>

    @POST("accounting/app/balance/updateAccount")
    suspend fun appWalletAccountUpdateAccount(@Body consumerWalletOpenAccountRequest: ConsumerWalletOpenAccountRequest): Response<WrapperRespVoid>

    @POST("accounting/app/balance/withdraw")
    suspend fun appWalletAccountCreateWithdrawableApply(@Body mobileWithdrawableApplyReq: MobileWithdrawableApplyReq): Response<WrapperRespVoid>
}
