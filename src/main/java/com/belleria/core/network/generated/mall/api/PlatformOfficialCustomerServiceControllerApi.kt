/*
 * Declares one parameterless Retrofit GET that fetches the platform's official customer service
 * info as a raw Response.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.WrapperRespCustomerServiceResp
import retrofit2.Response
import retrofit2.http.GET

interface PlatformOfficialCustomerServiceControllerApi {

    @GET("member/platform/customer/service/info/get")
    suspend fun platformOfficialCustomerServiceQueryOfficialCustomerService(): Response<WrapperRespCustomerServiceResp>
}
