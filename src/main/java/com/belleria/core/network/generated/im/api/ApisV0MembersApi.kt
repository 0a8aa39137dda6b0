/*
 * Declares the Retrofit endpoints for member lookups under im/v0/members: two POST calls that send
 * a request body to fetch member data by phone numbers or by member IDs, a nickname search, a QR
 * code fetch and a profile sync call. Every method is a suspend function returning a Retrofit
 * Response, so an HTTP error status comes back as a Response to inspect rather than being thrown.
 * All calls share the same three header parameters.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.GetMemberInfoByPhonesRequest
import com.belleria.core.network.generated.im.model.GetMemberInfoByPhonesResponse
import com.belleria.core.network.generated.im.model.GetMemberProfilesByMemberIDsRequest
import com.belleria.core.network.generated.im.model.GetMemberProfilesByMemberIDsResponse
import com.belleria.core.network.generated.im.model.GetMemberSearchResponse
import com.belleria.core.network.generated.im.model.GetQrcodeResult
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

@Suppress(
  "UnusedImport"
)
public interface ApisV0MembersApi {
  /**
   * Retrofit omits any header whose argument is null, so leaving authorization or accessToken at
   * their defaults sends no credentials. Timezone is sent as Asia/Shanghai unless the caller
   * passes another value, or passes null to drop it.
   */
  @POST("im/v0/members/by-phones")
  public suspend fun getMemberInfoByPhones(
    @Body getMemberInfoByPhonesRequest: GetMemberInfoByPhonesRequest,
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
  ): Response<GetMemberInfoByPhonesResponse>

  @POST("im/v0/members/by-member-ids")
  public suspend fun getMemberProfilesByMemberIDs(
    @Body getMemberProfilesByMemberIDsRequest: GetMemberProfilesByMemberIDsRequest,
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
  ): Response<GetMemberProfilesByMemberIDsResponse>

  /**
   * A null limit or nickname leaves that query parameter out of the URL entirely, so a call with
   * both defaults has no query string.
   */
  @GET("im/v0/members/search")
  public suspend fun getMemberSearch(
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
    @Query("limit") limit: Int? = null,
    @Query("nickname") nickname: String? = null,
  ): Response<GetMemberSearchResponse>

  @GET("im/v0/members/qrcode")
  public suspend fun getQrcode(
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
  ): Response<GetQrcodeResult>

  /**
   * Sends no request body, and the reply is decoded as a map from strings to booleans.
   */
  @POST("im/v0/members/sync-openim-profile")
  public suspend fun postSyncOpenIMProfile(
    @Header("Authorization") authorization: String? = null,
    @Header("accessToken") accessToken: String? = null,
    @Header("timezone") timezone: String? = "Asia/Shanghai",
  ): Response<Map<String, Boolean>>
}
