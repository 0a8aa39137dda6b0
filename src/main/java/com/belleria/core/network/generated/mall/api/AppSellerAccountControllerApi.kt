/*
 * Declares the seller account endpoints under accounting/app/seller/account for Retrofit. Two GETs
 * take no parameters and return the account detail and the onboarding status. Three POSTs open the
 * account, set the withdrawal account and apply for a withdrawal, each answering with a Void
 * wrapper. Every call returns the raw Response, so the caller checks the HTTP status before
 * reading the wrapper.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.AppSellerUpdateWithdrawAccountRequest
import com.belleria.core.network.generated.mall.model.AppSellerWithdrawApplyRequest
import com.belleria.core.network.generated.mall.model.UnifiedSellerOpenAccountRequest
import com.belleria.core.network.generated.mall.model.WrapperRespAccountResponse
import com.belleria.core.network.generated.mall.model.WrapperRespSellerOnboardingStatusResp
import com.belleria.core.network.generated.mall.model.WrapperRespVoid
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AppSellerAccountControllerApi {

    /**
     * withdraw/apply and withdraw/account are sibling paths with different request models, so
     * sending an update request here does not change the withdrawal account.
     */
    @POST("accounting/app/seller/account/withdraw/apply")
    suspend fun appSellerAccountCreateSellerWithdrawApply(
        @Body appSellerWithdrawApplyRequest: AppSellerWithdrawApplyRequest
    ): Response<WrapperRespVoid>

    @GET("accounting/app/seller/account/detail")
    suspend fun appSellerAccountGetSellerAccountDetail(
    ): Response<WrapperRespAccountResponse>

    @GET("accounting/app/seller/account/open/status")
    suspend fun appSellerAccountGetSellerOnboardingStatus(
    ): Response<WrapperRespSellerOnboardingStatusResp>

    @POST("accounting/app/seller/account/open")
    suspend fun appSellerAccountOpenSellerAccount(
        @Body unifiedSellerOpenAccountRequest: UnifiedSellerOpenAccountRequest
    ): Response<WrapperRespVoid>

    @POST("accounting/app/seller/account/withdraw/account")
    suspend fun appSellerAccountUpdateSellerWithdrawAccount(
        @Body appSellerUpdateWithdrawAccountRequest: AppSellerUpdateWithdrawAccountRequest
    ): Response<WrapperRespVoid>

}
