/*
 * Declares Retrofit calls on the single path im/v0/preferences, using GET to read the preferences
 * and PATCH to send changes.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServicePreferencesGetPreferencesResult
import com.belleria.core.network.generated.im.model.PatchPreferencesRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH

@Suppress(
  "UnusedImport"
)
public interface ApisV0PreferencesApi {
  @GET("im/v0/preferences")
  public suspend fun getPreferences(
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
  ): Response<BelleRiaAppsServerImInternalServicePreferencesGetPreferencesResult>

  /**
   * Sends the request body as the PATCH payload and returns Response<Unit>, so success is read
   * from the status code alone and any reply body is discarded.
   */
  @PATCH("im/v0/preferences")
  public suspend fun patchPreferences(
    @Body patchPreferencesRequest: PatchPreferencesRequest,
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
  ): Response<Unit>
}
