/*
 * Covers agent probes. The calls create an activity, circle or member probe, read a probe by its
 * agent task id, generate an icebreaker opening for that task, and check many probe targets'
 * status in one batch request. The three create calls return the same ProbeDetailResponse as the
 * task lookup, so one response type serves both creation and later reads.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.CreateActivityProbeRequest
import com.belleria.core.network.generated.agent.model.CreateCircleProbeRequest
import com.belleria.core.network.generated.agent.model.CreateMemberProbeRequest
import com.belleria.core.network.generated.agent.model.GenerateIcebreakerOpeningResponse
import com.belleria.core.network.generated.agent.model.GetProbeTargetStatusBatchRequest
import com.belleria.core.network.generated.agent.model.GetProbeTargetStatusBatchResponse
import com.belleria.core.network.generated.agent.model.ProbeDetailResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * No user id is passed: every path carries a fixed 0 in the user segment, so no parameter here
 * selects the user. generateIcebreakerOpening posts no body; the task id alone, percent-encoded
 * into the path, picks the task. All results come back as raw Responses that must be checked with
 * isSuccessful before the body is used.
 */
interface ApisV0UsersAgentProbesApi {

    /**
     * 活动探针
     *
     * @param createActivityProbeRequest
     * @return [ProbeDetailResponse]
     */
    @POST("agent/v0/users/0/agent-probes/activity")
    suspend fun createActivityProbe(@Body createActivityProbeRequest: CreateActivityProbeRequest): Response<ProbeDetailResponse>

    /**
     * 圈子探针
     *
     * @param createCircleProbeRequest
     * @return [ProbeDetailResponse]
     */
    @POST("agent/v0/users/0/agent-probes/circle")
    suspend fun createCircleProbe(@Body createCircleProbeRequest: CreateCircleProbeRequest): Response<ProbeDetailResponse>

    /**
     * 成员探针
     *
     * @param createMemberProbeRequest
     * @return [ProbeDetailResponse]
     */
    @POST("agent/v0/users/0/agent-probes/member")
    suspend fun createMemberProbe(@Body createMemberProbeRequest: CreateMemberProbeRequest): Response<ProbeDetailResponse>

    /**
     * 按 Agent 任务 ID 生成破冰开场白
     *
     * @param taskId Agent 任务 ID
     * @return [GenerateIcebreakerOpeningResponse]
     */
    @POST("agent/v0/users/0/agent-probes/by-task/{taskId}/icebreaker-opening")
    suspend fun generateIcebreakerOpening(@Path("taskId") taskId: kotlin.String): Response<GenerateIcebreakerOpeningResponse>

    /**
     * 按 Agent 任务 ID 查询探针详情
     *
     * @param taskId Agent 任务 ID
     * @return [ProbeDetailResponse]
     */
    @GET("agent/v0/users/0/agent-probes/by-task/{taskId}")
    suspend fun getProbeDetail(@Path("taskId") taskId: kotlin.String): Response<ProbeDetailResponse>

    /**
     * 批量查询探针目标状态
     *
     * @param getProbeTargetStatusBatchRequest
     * @return [GetProbeTargetStatusBatchResponse]
     */
    @POST("agent/v0/users/0/agent-probes/target-status/batch")
    suspend fun getProbeTargetStatusBatch(@Body getProbeTargetStatusBatchRequest: GetProbeTargetStatusBatchRequest): Response<GetProbeTargetStatusBatchResponse>

}
