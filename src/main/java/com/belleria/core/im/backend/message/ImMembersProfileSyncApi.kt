/*
 * Retrofit call that POSTs with no request body and returns the whole Response, so HTTP errors
 * arrive as a Response rather than an exception.
 */
package com.belleria.core.im.backend.message

import com.google.gson.JsonElement
import retrofit2.Response
import retrofit2.http.POST

/** 后端：同步成员的 OpenIM 档案。 */
internal interface ImMembersProfileSyncApi {
    @POST("im/v0/members/sync-openim-profile")
    suspend fun syncOpenIMProfile(): Response<JsonElement>
}
