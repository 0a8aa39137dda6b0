package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsCreateGroupResponse
import com.belleria.core.network.generated.im.model.PrivateHealthCreateRequest
import com.belleria.core.network.generated.im.model.PrivateHealthInviteRequest
import com.belleria.core.network.generated.im.model.PrivateHealthKickRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Health-group calls live under im/private/groups/health, separate from the activity-group paths.
 * Invite and kick take both an operator memberID in the query and a request body. Leave takes only
 * the member leaving. Create returns the same response type as activity-group creation. Invite,
 * kick and leave return Unit, so only the HTTP status reports their outcome.
 */
interface ApisPrivateGroupsHealthApi {

    /**
     * 创建健康群。
     * @param memberID 建群者
     * @param privateHealthCreateRequest
     * @return 建群成功
     */
    @POST("im/private/groups/health")
    suspend fun privateHealthCreate(@Query("memberID") memberID: Long, @Body privateHealthCreateRequest: PrivateHealthCreateRequest): Response<BelleRiaAppsServerImInternalServiceGroupsCreateGroupResponse>

    /**
     * 邀请成员入健康群。
     * @param groupID
     * @param memberID 操作用户 ID
     * @param privateHealthInviteRequest
     * @return OK
     */
    @POST("im/private/groups/health/{groupID}/invite")
    suspend fun privateHealthInvite(@Path("groupID") groupID: String, @Query("memberID") memberID: Long, @Body privateHealthInviteRequest: PrivateHealthInviteRequest): Response<Unit>

    /**
     * 从健康群踢出成员。
     * @param groupID
     * @param memberID 操作用户 ID
     * @param privateHealthKickRequest
     * @return OK
     */
    @POST("im/private/groups/health/{groupID}/kick")
    suspend fun privateHealthKick(@Path("groupID") groupID: String, @Query("memberID") memberID: Long, @Body privateHealthKickRequest: PrivateHealthKickRequest): Response<Unit>

    /**
     * 代为以 member_id 身份离群。
     * @param groupID
     * @param memberID 离群用户 ID
     * @return OK
     */
    @POST("im/private/groups/health/{groupID}/leave")
    suspend fun privateHealthLeave(@Path("groupID") groupID: String, @Query("memberID") memberID: Long): Response<Unit>

}
