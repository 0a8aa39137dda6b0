/*
 * Declares one Retrofit GET that fetches version information for the text safety keyword
 * dictionary, optionally for a given scene.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceTextSafetyKeywordDictionaryVersionResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

@Suppress(
  "UnusedImport"
)
public interface ApisV0TextSafetyApi {
  /**
   * A null scene is omitted from the URL, and the result arrives wrapped in a Response, so the
   * status must be checked before reading the body.
   */
  @GET("im/v0/text-safety/keyword-dictionary/version")
  public suspend fun getTextSafetyKeywordDictionaryVersion(
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
    @Query("scene") scene: String? = null,
  ): Response<BelleRiaAppsServerImInternalServiceTextSafetyKeywordDictionaryVersionResponse>
}
