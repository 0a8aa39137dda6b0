/*
 * Declares a single Retrofit GET to im/v0/search that takes a query text q and a result limit.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceSearchSearchResult
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

@Suppress(
  "UnusedImport"
)
/**
 * With q and limit both null the request goes out with no query string. Any non-2xx reply comes
 * back inside the Response rather than as an exception.
 */
public interface ApisV0SearchApi {
  /**
   * 搜索
   */
  @GET("im/v0/search")
  public suspend fun getSearch(
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
    @Query("limit") limit: Int? = null,
    @Query("q") q: String? = null,
  ): Response<BelleRiaAppsServerImInternalServiceSearchSearchResult>
}
