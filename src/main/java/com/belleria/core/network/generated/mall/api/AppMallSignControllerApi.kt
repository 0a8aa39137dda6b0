package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.WrapperRespDebtorSignStatusResp
import retrofit2.Response
import retrofit2.http.GET

/**
 * API operations for app/mallSign
 */
interface AppMallSignControllerApi {
    /** 
     * 当前登录用户是否已签约
     */
    @GET("member/app/mallSign/sign-status")
    suspend fun appMallSignSignStatus(
    ): Response<WrapperRespDebtorSignStatusResp>

}
