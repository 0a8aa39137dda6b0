/*
 * Retrofit service for group lookups and group messaging under im/private/groups. The detail
 * lookup POSTs a body of group IDs and reads back a list, while listing groups and listing members
 * are GETs. getGroupDetailList and privateListGroups share one path and differ only by HTTP
 * method. Every call suspends and returns a raw Response, so HTTP error statuses arrive as values
 * rather than exceptions, and callers must check isSuccessful before reading body(), which can be
 * null.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.GetGroupDetailListRequest
import com.belleria.core.network.generated.im.model.GetGroupDetailListResponse
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsListMembersResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsListResult
import com.belleria.core.network.generated.im.model.PrivateSendGroupMessageRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * In privateListGroups any argument left null is dropped from the query string, so the server sees
 * only the filters actually supplied. privateSendGroupMessage returns its result as a flat
 * string-to-string map.
 */
interface ApisPrivateGroupsApi {

    /**
     * 按 groupIds 批量拿群详情。
     * @param getGroupDetailListRequest
     * @return 群信息列表
     */
    @POST("im/private/groups")
    suspend fun getGroupDetailList(@Body getGroupDetailListRequest: GetGroupDetailListRequest): Response<List<GetGroupDetailListResponse>>


    /**
     * 列出指定群的成员。
     * @param groupID
     * @return 群成员列表
     */
    @GET("im/private/groups/{groupID}/members")
    suspend fun privateGetGroupMembers(@Path("groupID") groupID: String): Response<BelleRiaAppsServerImInternalServiceGroupsListMembersResult>

    /**
     * 分页列出群。
     * @param pageNumber 页码
     * @param scope 范围过滤
     * @param showNumber 每页条数
     * @param status 状态过滤
     * @return 群列表
     */
    @GET("im/private/groups")
    suspend fun privateListGroups(@Query("pageNumber") pageNumber: Int? = null, @Query("scope") scope: String? = null, @Query("showNumber") showNumber: Int? = null, @Query("status") status: String? = null): Response<BelleRiaAppsServerImInternalServiceGroupsListResult>

    /**
     * 发送群消息。
     * @param privateSendGroupMessageRequest
     * @return 发群结果
     */
    @POST("im/private/groups/send-message")
    suspend fun privateSendGroupMessage(@Body privateSendGroupMessageRequest: PrivateSendGroupMessageRequest): Response<Map<String, String>>

}
