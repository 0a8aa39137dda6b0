/*
 * Declares a single Retrofit suspend GET that takes no parameters and returns the account summary
 * inside a Response, so callers check the status before reading the body.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.WrapperRespMobileAccountSummaryResp

import retrofit2.Response
import retrofit2.http.GET

interface AppAccountControllerApi {
    /**
     * 获取我的账户信息
     * 包括余额和佣金信息
     * Responses:
     *  - 200: OK
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     */
    @GET("accounting/app/account/summary")
    suspend fun appAccountGetMyAccountSummary(): Response<WrapperRespMobileAccountSummaryResp>

}
