/*
 * Declares one Retrofit call that posts with no body to request a withdrawal SMS code and returns
 * the raw Response.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.WrapperRespVoid
import retrofit2.Response
import retrofit2.http.POST

interface AppWithdrawableReceiptControllerApi {

    @POST("accounting/app/withdrawable/sms/send")
    suspend fun appWithdrawableReceiptSendWithdrawSmsCode(): Response<WrapperRespVoid>
}
