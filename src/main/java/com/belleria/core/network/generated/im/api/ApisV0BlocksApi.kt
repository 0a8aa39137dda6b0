package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceBlocksListBlocksResult
import com.belleria.core.network.generated.im.model.PostBlockRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Repository request
 */
interface ApisV0BlocksApi {
    /**
     * deleteBlock
     *
     * 取消屏蔽联系人
     *
     * @param targetMemberID
     * @param authorization
     * @param accessToken
     * @param timezone
     */
    @DELETE("im/v0/blocks/{targetMemberID}")
    suspend fun deleteBlock(@Path("targetMemberID") targetMemberID: kotlin.String, @Header("Authorization") authorization: kotlin.String? = null, @Header("accessToken") accessToken: kotlin.String? = null, @Header("timezone") timezone: kotlin.String? = "Asia/Shanghai"): Response<Unit>

    /**
     * getBlocks
     *
     * 获取屏蔽列表
     *
     * @param authorization
     * @param accessToken
     * @param timezone
     * @return [BelleRiaAppsServerImInternalServiceBlocksListBlocksResult]
     */
    @GET("im/v0/blocks")
    suspend fun getBlocks(@Header("Authorization") authorization: kotlin.String? = null, @Header("accessToken") accessToken: kotlin.String? = null, @Header("timezone") timezone: kotlin.String? = "Asia/Shanghai"): Response<BelleRiaAppsServerImInternalServiceBlocksListBlocksResult>

    /**
     * postBlock
     *
     * 屏蔽联系人
     *
     * @param postBlockRequest
     * @param authorization
     * @param accessToken
     * @param timezone
     */
    @POST("im/v0/blocks")
    suspend fun postBlock(@Body postBlockRequest: PostBlockRequest, @Header("Authorization") authorization: kotlin.String? = null, @Header("accessToken") accessToken: kotlin.String? = null, @Header("timezone") timezone: kotlin.String? = "Asia/Shanghai"): Response<Unit>

}
