/*
 * Retrofit endpoint that asks the server for a newer app version.
 */
package com.belleria.core.network.api

import retrofit2.http.GET
import retrofit2.http.Query

/** 应用版本检查接口。 */
interface VersionApiService {
    /**
     * Retrofit drops null query values from the URL. The data inside the envelope may be null.
     */
    @GET("/manage/app/version/find/new")
    suspend fun findNewVersion(
        @Query("platform") platform: Int = 2,
        @Query("version") version: String? = null,
        @Query("deviceModels") deviceModels: String? = null,
    ): ApiEnvelope<AppVersionDto?>
}
