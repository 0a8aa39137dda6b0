package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.CreateCircleRequest
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsCircleCircleListGroupItem
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsCircleCircleListResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsCreateGroupResponse
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsGroupPreviewByScanResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsGroupQRCodeResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsJoinResult
import com.belleria.core.network.generated.im.model.PatchCircleGroupRequest
import com.belleria.core.network.generated.im.model.PostCircleInviteRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Repository request
 */
interface ApisV0CirclesApi {
    /**
     * createCircle
     *
     * 创建圈子
     *
     * @param createCircleRequest
     * @param authorization
     * @param accessToken
     * @param timezone
     * @return [BelleRiaAppsServerImInternalServiceGroupsCreateGroupResponse]
     */
    @POST("im/v0/circles")
    suspend fun createCircle(@Body createCircleRequest: CreateCircleRequest, @Header("Authorization") authorization: kotlin.String? = null, @Header("accessToken") accessToken: kotlin.String? = null, @Header("timezone") timezone: kotlin.String? = "Asia/Shanghai"): Response<BelleRiaAppsServerImInternalServiceGroupsCreateGroupResponse>

    /**
     * getCircle
     *
     * 获取单个圈子
     *
     * @param groupID
     * @param authorization
     * @param accessToken
     * @param timezone
     * @param includeRecentActiveMemberCount
     * @return [BelleRiaAppsServerImInternalServiceGroupsCircleCircleListGroupItem]
     */
    @GET("im/v0/circles/{groupID}")
    suspend fun getCircle(@Path("groupID") groupID: kotlin.String, @Header("Authorization") authorization: kotlin.String? = null, @Header("accessToken") accessToken: kotlin.String? = null, @Header("timezone") timezone: kotlin.String? = "Asia/Shanghai", @Query("includeRecentActiveMemberCount") includeRecentActiveMemberCount: kotlin.Boolean? = null): Response<BelleRiaAppsServerImInternalServiceGroupsCircleCircleListGroupItem>

    /**
     * getCircleQRCode
     *
     * 获取圈子二维码
     *
     * @param groupID
     * @param authorization
     * @param accessToken
     * @param timezone
     * @return [BelleRiaAppsServerImInternalServiceGroupsGroupQRCodeResult]
     */
    @GET("im/v0/circles/{groupID}/qrcode")
    suspend fun getCircleQRCode(@Path("groupID") groupID: kotlin.String, @Header("Authorization") authorization: kotlin.String? = null, @Header("accessToken") accessToken: kotlin.String? = null, @Header("timezone") timezone: kotlin.String? = "Asia/Shanghai"): Response<BelleRiaAppsServerImInternalServiceGroupsGroupQRCodeResult>

    /**
     * getCircleScanPreview
     *
     * @param token
     * @param authorization
     * @param accessToken
     * @param timezone
     * @return [BelleRiaAppsServerImInternalServiceGroupsGroupPreviewByScanResult]
     */
    @GET("im/v0/circles/0/scan/{token}/preview")
    suspend fun getCircleScanPreview(@Path("token") token: kotlin.String, @Header("Authorization") authorization: kotlin.String? = null, @Header("accessToken") accessToken: kotlin.String? = null, @Header("timezone") timezone: kotlin.String? = "Asia/Shanghai"): Response<BelleRiaAppsServerImInternalServiceGroupsGroupPreviewByScanResult>

    /**
     * getCircles
     *
     * 查询圈子列表
     *
     * @param authorization
     * @param accessToken
     * @param timezone
     * @param includeCircleMembers
     * @param includeMemberCount
     * @param includeRecentActivities
     * @param listMode
     * @param name
     * @param pageNumber
     * @param showNumber
     * @param tag
     * @return [BelleRiaAppsServerImInternalServiceGroupsCircleCircleListResult]
     */
    @GET("im/v0/circles")
    suspend fun getCircles(@Header("Authorization") authorization: kotlin.String? = null, @Header("accessToken") accessToken: kotlin.String? = null, @Header("timezone") timezone: kotlin.String? = "Asia/Shanghai", @Query("includeCircleMembers") includeCircleMembers: kotlin.Boolean? = null, @Query("includeMemberCount") includeMemberCount: kotlin.Boolean? = null, @Query("includeRecentActivities") includeRecentActivities: kotlin.Boolean? = null, @Query("listMode") listMode: kotlin.String? = null, @Query("name") name: kotlin.String? = null, @Query("pageNumber") pageNumber: kotlin.Int? = null, @Query("showNumber") showNumber: kotlin.Int? = null, @Query("tag") tag: kotlin.String? = null): Response<BelleRiaAppsServerImInternalServiceGroupsCircleCircleListResult>

    /**
     * patchCircleGroup
     *
     * 管理圈子信息
     *
     * @param groupID
     * @param patchCircleGroupRequest
     * @param authorization
     * @param accessToken
     * @param timezone
     */
    @PATCH("im/v0/circles/{groupID}")
    suspend fun patchCircleGroup(@Path("groupID") groupID: kotlin.String, @Body patchCircleGroupRequest: PatchCircleGroupRequest, @Header("Authorization") authorization: kotlin.String? = null, @Header("accessToken") accessToken: kotlin.String? = null, @Header("timezone") timezone: kotlin.String? = "Asia/Shanghai"): Response<Unit>

    /**
     * postCircleInvite
     *
     * @param groupID
     * @param postCircleInviteRequest
     * @param authorization
     * @param accessToken
     * @param timezone
     */
    @POST("im/v0/circles/{groupID}/invite")
    suspend fun postCircleInvite(@Path("groupID") groupID: kotlin.String, @Body postCircleInviteRequest: PostCircleInviteRequest, @Header("Authorization") authorization: kotlin.String? = null, @Header("accessToken") accessToken: kotlin.String? = null, @Header("timezone") timezone: kotlin.String? = "Asia/Shanghai"): Response<Unit>

    /**
     * postCircleJoin
     *
     * 加入圈子
     *
     * @param groupID
     * @param authorization
     * @param accessToken
     * @param timezone
     * @return [BelleRiaAppsServerImInternalServiceGroupsJoinResult]
     */
    @POST("im/v0/circles/{groupID}/join")
    suspend fun postCircleJoin(@Path("groupID") groupID: kotlin.String, @Header("Authorization") authorization: kotlin.String? = null, @Header("accessToken") accessToken: kotlin.String? = null, @Header("timezone") timezone: kotlin.String? = "Asia/Shanghai"): Response<BelleRiaAppsServerImInternalServiceGroupsJoinResult>

    /**
     * postCircleScanJoin
     *
     * @param token
     * @param authorization
     * @param accessToken
     * @param timezone
     * @return [BelleRiaAppsServerImInternalServiceGroupsJoinResult]
     */
    @POST("im/v0/circles/0/scan/{token}")
    suspend fun postCircleScanJoin(@Path("token") token: kotlin.String, @Header("Authorization") authorization: kotlin.String? = null, @Header("accessToken") accessToken: kotlin.String? = null, @Header("timezone") timezone: kotlin.String? = "Asia/Shanghai"): Response<BelleRiaAppsServerImInternalServiceGroupsJoinResult>

}
