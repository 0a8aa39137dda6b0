package com.belleria.feature.order.ui.store

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** Same endpoint as AppUserControllerApi.appUserMemberPageOrders, read as raw text for lenient parsing. */
interface StoreVerifyMemberOrdersRawApi {
    @GET("order/app/order/member/page")
    suspend fun fetchMemberPageOrders(
        @Query("current") page: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
        @Query("status") orderStatus: Int? = null
    ): Response<ResponseBody>
}
