/*
 * Declares the Retrofit endpoints for native app login by SMS, built around an auth transaction.
 * One call creates the transaction without needing an id. Three more address it through the
 * transactionId path segment to read its context, send the SMS and complete it. A separate
 * exchange call posts its own request and returns a member login response. All are suspend calls
 * returning the raw Response.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.NativeAuthCompleteReq
import com.belleria.core.network.generated.mall.model.NativeAuthExchangeReq
import com.belleria.core.network.generated.mall.model.NativeAuthSmsReq
import com.belleria.core.network.generated.mall.model.NativeAuthTransactionCreateReq
import com.belleria.core.network.generated.mall.model.WrapperRespAppMemberLoginResp
import com.belleria.core.network.generated.mall.model.WrapperRespNativeAuthCompleteResp
import com.belleria.core.network.generated.mall.model.WrapperRespNativeAuthContextResp
import com.belleria.core.network.generated.mall.model.WrapperRespNativeAuthTransactionResp
import com.belleria.core.network.generated.mall.model.WrapperRespVoid
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * App 原生登录与短信认证
 */
interface NativeAuthControllerApi {

    @POST("member/auth/native/v1/transactions")
    suspend fun nativeAuthCreateTransaction(@Body nativeAuthTransactionCreateReq: NativeAuthTransactionCreateReq): Response<WrapperRespNativeAuthTransactionResp>

    @GET("member/auth/native/v1/transactions/{transactionId}")
    suspend fun nativeAuthGetContext(@Path("transactionId") transactionId: String): Response<WrapperRespNativeAuthContextResp>

    /**
     * The Origin header defaults to null, and Retrofit leaves out a header whose value is null, so
     * Origin is sent only when the caller supplies one.
     */
    @POST("member/auth/native/v1/transactions/{transactionId}/sms")
    suspend fun nativeAuthSendSms(@Path("transactionId") transactionId: String, @Body nativeAuthSmsReq: NativeAuthSmsReq, @Header("Origin") origin: String? = null): Response<WrapperRespVoid>

    /**
     * Handles the optional Origin header the same way as nativeAuthSendSms.
     */
    @POST("member/auth/native/v1/transactions/{transactionId}/complete")
    suspend fun nativeAuthComplete(@Path("transactionId") transactionId: String, @Body nativeAuthCompleteReq: NativeAuthCompleteReq, @Header("Origin") origin: String? = null): Response<WrapperRespNativeAuthCompleteResp>

    @POST("member/auth/native/v1/exchange")
    suspend fun nativeAuthExchange(@Body nativeAuthExchangeReq: NativeAuthExchangeReq): Response<WrapperRespAppMemberLoginResp>
}
