/*
 * One Retrofit call that POSTs a render request to im/private/push/templates/render to preview how
 * a push template renders. It returns the preview result wrapped in a Response that the caller
 * must check for success.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServicePushPreviewAppPushTemplateResult
import com.belleria.core.network.generated.im.model.PostRenderTemplateRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisPrivatePushApi {

    /**
     * 渲染推送模板，预览渲染结果。
     * @param postRenderTemplateRequest
     * @return OK
     */
    @POST("im/private/push/templates/render")
    suspend fun postRenderTemplate(@Body postRenderTemplateRequest: PostRenderTemplateRequest): Response<BelleRiaAppsServerImInternalServicePushPreviewAppPushTemplateResult>

}
