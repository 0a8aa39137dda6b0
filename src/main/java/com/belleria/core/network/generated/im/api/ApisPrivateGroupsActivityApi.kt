package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsCreateGroupResponse
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsJoinResult
import com.belleria.core.network.generated.im.model.PrivateActivityCreateRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every call names the acting user through the memberID query parameter, not through the body. For
 * join and leave, the server acts as that member, so the ID passed decides whose membership
 * changes. Dismiss and leave return Unit, so success is known only from isSuccessful. The paths
 * are relative, so they resolve under the base URL's path, which must end with a slash.
 */
interface ApisPrivateGroupsActivityApi {

    /**
     * 创建活动群。
     * @param memberID 建群者
     * @param privateActivityCreateRequest
     * @return 建群成功
     */
    @POST("im/private/groups/activity")
    suspend fun privateActivityCreate(@Query("memberID") memberID: Long, @Body privateActivityCreateRequest: PrivateActivityCreateRequest): Response<BelleRiaAppsServerImInternalServiceGroupsCreateGroupResponse>

    /**
     * 解散活动群。
     * @param groupID
     * @param memberID 发起者用户 ID（query 参数）
     * @return OK
     */
    @POST("im/private/groups/activity/{groupID}/dismiss")
    suspend fun privateActivityDismiss(@Path("groupID") groupID: String, @Query("memberID") memberID: Long): Response<Unit>

    /**
     * 代为以 member_id 身份入群。
     * @param groupID
     * @param memberID 入群用户 ID
     * @return 入群结果
     */
    @POST("im/private/groups/activity/{groupID}/join")
    suspend fun privateActivityJoin(@Path("groupID") groupID: String, @Query("memberID") memberID: Long): Response<BelleRiaAppsServerImInternalServiceGroupsJoinResult>

    /**
     * 代为以 member_id 身份离群。
     * @param groupID
     * @param memberID 离群用户 ID
     * @return OK
     */
    @POST("im/private/groups/activity/{groupID}/leave")
    suspend fun privateActivityLeave(@Path("groupID") groupID: String, @Query("memberID") memberID: Long): Response<Unit>

}
