/*
 * Single Retrofit call that POSTs a system-notification request to im/private/notifications/send
 * and yields the delivery result. As with any Response return, a non-2xx status does not throw and
 * must be checked by the caller.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceNoticesSendSystemNotificationResult
import com.belleria.core.network.generated.im.model.PostSendNotificationRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisPrivateNotificationsApi {

    /**
     * 发送系统通知。
     * @param postSendNotificationRequest
     * @return 通知投递结果
     */
    @POST("im/private/notifications/send")
    suspend fun postSendNotification(@Body postSendNotificationRequest: PostSendNotificationRequest): Response<BelleRiaAppsServerImInternalServiceNoticesSendSystemNotificationResult>

}
