package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.CreateGroupRequest
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalConstantsEnumsManagedGroupScope
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsBatchGetGroupsResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsCreateGroupResponse
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsDanmakuReactionSummary
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsGetPresenceResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsGroupItem
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsGroupPreviewByScanResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsGroupQRCodeResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsJoinResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsListInvitableFriendsResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsListMembersResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsListResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsPresenceItem
import com.belleria.core.network.generated.im.model.PatchGroupRequest
import com.belleria.core.network.generated.im.model.PostDanmakuReactionSummariesRequest
import com.belleria.core.network.generated.im.model.PostGroupPresenceHeartbeatRequest
import com.belleria.core.network.generated.im.model.PostGroupsBatchRequest
import com.belleria.core.network.generated.im.model.PostInviteRequest
import com.belleria.core.network.generated.im.model.PostKickRequest
import com.belleria.core.network.generated.im.model.PutDanmakuLikeRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 群组接口：查询群资料、管理群成员、发起入群等。
 */
interface ApisV0GroupsApi {
    /**
     * 创建群组
     *
     * @param createGroupRequest
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsCreateGroupResponse]
     */
    @POST("im/v0/groups")
    suspend fun createGroup(
        @Body createGroupRequest: CreateGroupRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceGroupsCreateGroupResponse>

    /**
     * 群信息
     *
     * @param groupID 群 ID
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsGroupItem]
     */
    @GET("im/v0/groups/{groupID}")
    suspend fun getGroup(
        @Path("groupID") groupID: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceGroupsGroupItem>

    /**
     * 群成员列表
     *
     * @param groupID 群 ID
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsListMembersResult]
     */
    @GET("im/v0/groups/{groupID}/members")
    suspend fun getGroupMembers(
        @Path("groupID") groupID: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceGroupsListMembersResult>

    /**
     * 查询群成员在线状态
     *
     * @param groupID 群 ID
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsGetPresenceResult]
     */
    @GET("im/v0/groups/{groupID}/presence")
    suspend fun getGroupPresence(
        @Path("groupID") groupID: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceGroupsGetPresenceResult>

    /**
     * 获取群二维码
     *
     * @param groupID 群 ID
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsGroupQRCodeResult]
     */
    @GET("im/v0/groups/{groupID}/qrcode")
    suspend fun getGroupQRCode(
        @Path("groupID") groupID: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceGroupsGroupQRCodeResult>

    /**
     * 我的群列表
     *
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @param includeMemberCount 是否在群列表 item 中额外返回 `memberCount`
     * @param pageNumber 页码
     * @param pointID 点位 ID
     * @param scope 单档 scope
     * @param scopes 多档 scope
     * @param showNumber 每页数量
     * @return [com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsListResult]
     */
    @GET("im/v0/groups")
    suspend fun getGroups(
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
        @Query("includeMemberCount") includeMemberCount: Boolean? = null,
        @Query("pageNumber") pageNumber: Int? = null,
        @Query("pointID") pointID: String? = null,
        @Query("scope") scope: BelleRiaAppsServerImInternalConstantsEnumsManagedGroupScope? = null,
        @Query("scopes") scopes: List<@JvmSuppressWildcards BelleRiaAppsServerImInternalConstantsEnumsManagedGroupScope>? = null,
        @Query("showNumber") showNumber: Int? = null,
    ): Response<BelleRiaAppsServerImInternalServiceGroupsListResult>

    /**
     * 可邀请的好友列表
     *
     * @param groupID 群 ID
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @param name 按名称搜索
     * @param pageNumber 页码
     * @param showNumber 每页数量
     * @return [com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsListInvitableFriendsResult]
     */
    @GET("im/v0/groups/{groupID}/invitable-friends")
    suspend fun getInvitableFriends(
        @Path("groupID") groupID: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
        @Query("name") name: String? = null,
        @Query("pageNumber") pageNumber: Int? = null,
        @Query("showNumber") showNumber: Int? = null,
    ): Response<BelleRiaAppsServerImInternalServiceGroupsListInvitableFriendsResult>

    /**
     * 扫码预览群资料（用二维码 token 换群预览）
     *
     * @param token 二维码 token
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsGroupPreviewByScanResult]
     */
    @GET("im/v0/groups/0/scan/{token}/preview")
    suspend fun getPreviewByScan(
        @Path("token") token: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceGroupsGroupPreviewByScanResult>

    /**
     * 加入群
     *
     * @param groupID 群 ID
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsJoinResult]
     */
    @POST("im/v0/groups/{groupID}/join")
    suspend fun joinGroup(
        @Path("groupID") groupID: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceGroupsJoinResult>

    /**
     * 修改群资料
     *
     * @param groupID 群 ID
     * @param patchGroupRequest
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [kotlin.Unit]
     */
    @PATCH("im/v0/groups/{groupID}")
    suspend fun patchGroup(
        @Path("groupID") groupID: String,
        @Body patchGroupRequest: PatchGroupRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<Unit>

    /**
     * 获取弹幕 reaction 聚合
     *
     * @param groupID 群 ID
     * @param postDanmakuReactionSummariesRequest
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [kotlin.collections.List<com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsDanmakuReactionSummary>]
     */
    @POST("im/v0/groups/{groupID}/messages/reactions/query")
    suspend fun postDanmakuReactionSummaries(
        @Path("groupID") groupID: String,
        @Body postDanmakuReactionSummariesRequest: PostDanmakuReactionSummariesRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<kotlin.collections.List<BelleRiaAppsServerImInternalServiceGroupsDanmakuReactionSummary>>

    /**
     * 解散群
     *
     * @param groupID 群 ID
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [kotlin.Unit]
     */
    @POST("im/v0/groups/{groupID}/dismiss")
    suspend fun postDismiss(
        @Path("groupID") groupID: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<Unit>

    /**
     * 上报或刷新当前成员群页心跳
     *
     * @param groupID 群 ID
     * @param postGroupPresenceHeartbeatRequest 群页心跳请求体
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsPresenceItem]
     */
    @POST("im/v0/groups/{groupID}/presence/heartbeat")
    suspend fun postGroupPresenceHeartbeat(
        @Path("groupID") groupID: String,
        @Body postGroupPresenceHeartbeatRequest: PostGroupPresenceHeartbeatRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceGroupsPresenceItem>

    /**
     * 移除当前成员群页心跳
     *
     * @param groupID 群 ID
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [kotlin.Unit]
     */
    @POST("im/v0/groups/{groupID}/presence/leave")
    suspend fun postGroupPresenceLeave(
        @Path("groupID") groupID: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<Unit>

    /**
     * 批量拉取群信息
     *
     * @param groupID
     * @param postGroupsBatchRequest
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsBatchGetGroupsResult]
     */
    @POST("im/v0/groups/{groupID}/batch")
    suspend fun postGroupsBatch(
        @Path("groupID") groupID: String,
        @Body postGroupsBatchRequest: PostGroupsBatchRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceGroupsBatchGetGroupsResult>

    /**
     * 邀请好友入群
     *
     * @param groupID 群 ID
     * @param postInviteRequest
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [kotlin.Unit]
     */
    @POST("im/v0/groups/{groupID}/invite")
    suspend fun postInvite(
        @Path("groupID") groupID: String,
        @Body postInviteRequest: PostInviteRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<Unit>

    /**
     * 扫码入群（路径中群 ID 用占位 0，按 token 确定群）
     *
     * @param token 二维码 token
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsJoinResult]
     */
    @POST("im/v0/groups/0/scan/{token}")
    suspend fun postJoinByScan(
        @Path("token") token: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceGroupsJoinResult>

    /**
     * 踢人
     *
     * @param groupID 群 ID
     * @param postKickRequest
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [kotlin.Unit]
     */
    @POST("im/v0/groups/{groupID}/kick")
    suspend fun postKick(
        @Path("groupID") groupID: String,
        @Body postKickRequest: PostKickRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<Unit>

    /**
     * 退出群
     *
     * @param groupID 群 ID
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [kotlin.Unit]
     */
    @POST("im/v0/groups/{groupID}/leave")
    suspend fun postLeave(
        @Path("groupID") groupID: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<Unit>

    /**
     * 增加或取消弹幕点赞
     *
     * @param clientMsgID 消息 ID
     * @param groupID 群 ID
     * @param putDanmakuLikeRequest
     * @param authorization Authorization 请求头
     * @param accessToken accessToken 请求头
     * @param timezone 时区，默认 Asia/Shanghai
     * @return [com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsDanmakuReactionSummary]
     */
    @PUT("im/v0/groups/{groupID}/messages/{clientMsgID}/like")
    suspend fun putDanmakuLike(
        @Path("clientMsgID") clientMsgID: String,
        @Path("groupID") groupID: String,
        @Body putDanmakuLikeRequest: PutDanmakuLikeRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String? = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceGroupsDanmakuReactionSummary>

}
