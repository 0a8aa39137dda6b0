package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.EnterLBSGroupRequest
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsCreateGroupResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * IM LBS 入群接口。
 */
interface ApisV0LbsApi {
    /**
     * LBS 入群
     *
     * @param enterLBSGroupRequest
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsCreateGroupResponse]
     */
    @POST("im/v0/lbs/enter")
    suspend fun enterLBSGroup(
        @Body enterLBSGroupRequest: EnterLBSGroupRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceGroupsCreateGroupResponse>

}
