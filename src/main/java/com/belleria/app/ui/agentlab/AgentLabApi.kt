/*
 * Declares the Retrofit endpoints behind the Agent lab tabs. Each is a suspend function that
 * Retrofit turns into an HTTP call, so callers must invoke them from a coroutine. Most paths are
 * scoped by a userId segment, while task runs, one-off execution, transform skills and member
 * settings use paths without it. Responses are deserialized straight into the DTO types, and
 * request bodies are serialized from them.
 */
package com.belleria.app.ui.agentlab

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** Agent 实验室各 Tab 使用的 Retrofit 接口。 */
interface AgentLabApi {

    @GET("agent/v0/users/{userId}/agent-summary")
    suspend fun getAgentSummary(
        @Path("userId") userId: String,
    ): AgentSummaryDto

    /** **task-summary 消费**。 */
    @POST("agent/v0/users/{userId}/agent-summary/task-summary/consume")
    suspend fun consumeTaskSummary(
        @Path("userId") userId: String,
        @Body body: ConsumeTaskSummaryRequestDto,
    ): ConsumeTaskSummaryResponseDto

    /**
     * Retrofit skips a null query value, so leaving status null asks for definitions without a
     * status filter.
     */
    @GET("agent/v0/users/{userId}/task-definitions")
    suspend fun listTaskDefinitions(
        @Path("userId") userId: String,
        @Query("status") status: String? = null,
    ): List<TaskDefinitionDto>

    @GET("agent/v0/users/{userId}/task-definitions/{taskId}")
    suspend fun getTaskDefinition(
        @Path("userId") userId: String,
        @Path("taskId") taskId: String,
    ): TaskDefinitionDto

    @PATCH("agent/v0/users/{userId}/task-definitions/{taskId}/status")
    suspend fun updateTaskDefinitionStatus(
        @Path("userId") userId: String,
        @Path("taskId") taskId: String,
        @Body body: UpdateTaskDefinitionStatusBody,
    ): TaskDefinitionDto

    /**
     * A run is addressed by its run ID alone, with no user segment, unlike the task-definition
     * calls.
     */
    @GET("agent/v0/task_handles/runs/{runId}")
    suspend fun getTaskRun(
        @Path("runId") runId: String,
    ): TaskRunDetailDto

    @GET("agent/v0/users/{userId}/task-definitions/{taskId}/timeline")
    suspend fun getTaskTimeline(
        @Path("userId") userId: String,
        @Path("taskId") taskId: String,
        @Query("limit") limit: Int = 5,
    ): TaskTimelineDto

    /**
     * Callers may omit the body, and a default-constructed ExecuteTaskBody is still serialized and
     * sent.
     */
    @POST("agent/v0/task_handles/tasks/{taskId}/execute")
    suspend fun executeTaskOnce(
        @Path("taskId") taskId: String,
        @Body body: ExecuteTaskBody = ExecuteTaskBody(),
    ): ExecuteTaskResultDto

    /**
     * Results are paged by size and offset. For example, the second page of 50 uses size 50 with
     * offset 50.
     */
    @GET("agent/v0/users/{userId}/skill-candidates")
    suspend fun listSkillCandidates(
        @Path("userId") userId: String,
        @Query("status") status: String? = null,
        @Query("size") size: Int = 50,
        @Query("offset") offset: Int = 0,
    ): SkillCandidatePageDto

    @POST("agent/v0/users/{userId}/skill-candidates/{candidateId}/transition")
    suspend fun transitionSkillCandidate(
        @Path("userId") userId: String,
        @Path("candidateId") candidateId: String,
        @Body body: TransitionCandidateBody,
    ): SkillCandidateDto

    @GET("agent/v0/users/{userId}/skills")
    suspend fun listUserSkills(
        @Path("userId") userId: String,
        @Query("roleId") roleId: String? = null,
    ): List<UserSkillItemDto>

    @GET("agent/v0/transform-skills")
    suspend fun listTransformSkills(): TransformSkillListDto

    @GET("agent/v0/agent-settings")
    suspend fun getAgentMemberSettings(): AgentMemberSettingsDto

    /**
     * Takes the same DTO type that getAgentMemberSettings returns, so the settings can be read,
     * edited and written back as one object.
     */
    @PUT("agent/v0/agent-settings")
    suspend fun putAgentMemberSettings(
        @Body body: AgentMemberSettingsDto,
    ): PutAgentMemberSettingsResponseDto
}
