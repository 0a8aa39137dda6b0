/*
 * Retrofit service for the OpenIM-facing private endpoints: three callback commands, for after a
 * group send, after a single send and after a user goes offline, plus an admin-token exchange. The
 * three callback posts take no arguments and send no body, and each returns a common callback
 * response. The admin-token call POSTs a request body and returns the token result.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceOpenimAdminAdminTokenResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServicePushCommonCallbackResp
import com.belleria.core.network.generated.im.model.PrivateGetOpenIMAdminTokenRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Path segments such as callbackAfterSendGroupMsgCommand are fixed strings in the annotations, so
 * renaming a method here does not change the URL it hits.
 */
interface ApisPrivateOpenimApi {

    /**
     * OpenIM 群消息发送后回调。
     * @return OK
     */
    @POST("im/private/openim/callbackAfterSendGroupMsgCommand")
    suspend fun postCallbackAfterSendGroupMsg(): Response<BelleRiaAppsServerImInternalServicePushCommonCallbackResp>

    /**
     * OpenIM 单聊消息发送后回调。
     * @return OK
     */
    @POST("im/private/openim/callbackAfterSendSingleMsgCommand")
    suspend fun postCallbackAfterSendSingleMsg(): Response<BelleRiaAppsServerImInternalServicePushCommonCallbackResp>

    /**
     * OpenIM 用户离线回调。
     * @return OK
     */
    @POST("im/private/openim/callbackAfterUserOfflineCommand")
    suspend fun postCallbackAfterUserOffline(): Response<BelleRiaAppsServerImInternalServicePushCommonCallbackResp>

    /**
     * 换取 OpenIM admin token。
     * @param privateGetOpenIMAdminTokenRequest
     * @return OK
     */
    @POST("im/private/openim/admin-token")
    suspend fun privateGetOpenIMAdminToken(@Body privateGetOpenIMAdminTokenRequest: PrivateGetOpenIMAdminTokenRequest): Response<BelleRiaAppsServerImInternalServiceOpenimAdminAdminTokenResult>

}
