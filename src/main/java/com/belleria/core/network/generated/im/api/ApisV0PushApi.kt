/*
 * Declares one Retrofit call that POSTs a push client ID in the request body to
 * im/v0/push/client-id.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.ReportClientIDRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

@Suppress(
  "UnusedImport"
)
/**
 * The Unit response means success is judged only by the HTTP status, and a null authorization or
 * accessToken leaves that header off the request.
 */
public interface ApisV0PushApi {
  /**
   * 上报推送 Client ID
   */
  @POST("im/v0/push/client-id")
  public suspend fun reportClientID(
    @Body reportClientIDRequest: ReportClientIDRequest,
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
  ): Response<Unit>
}
