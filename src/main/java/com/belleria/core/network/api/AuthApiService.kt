/*
 * Retrofit endpoints for password, phone and WeChat login, SMS sending and registration, each a
 * suspending POST returning an ApiEnvelope.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Stops Kotlin emitting wildcard types for the Map parameters, which Retrofit would otherwise
 * reject.
 */
@JvmSuppressWildcards
interface AuthApiService {

    @POST("/member/app/login/pwdLogin")
    suspend fun loginPwdApp(@Body body: Map<String, String>): ApiEnvelope<LoginData>

    @POST("/member/mobile/login/sms")
    suspend fun sendSmsMobile(@Body body: Map<String, String>): ApiEnvelope<Any?>

    @POST("/member/app/login/phoneLogin")
    suspend fun loginPhoneApp(@Body body: Map<String, String>): ApiEnvelope<LoginData>

    @POST("/member/app/login/wechatLogin")
    suspend fun loginWechatApp(@Body body: Map<String, Any>): ApiEnvelope<ThirdPartyLoginData>

    @POST("/member/app/login/register")
    suspend fun registerApp(@Body body: Map<String, String>): ApiEnvelope<LoginData>

}
