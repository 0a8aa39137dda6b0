/*
 * Routes task definitions and their runs through the task_handles paths. A definition is created,
 * read, listed, or edited. It can be edited as a whole, or only in its policy or its status,
 * through separate PUT endpoints that each return the updated TaskDefinitionResponse. A task is
 * run by posting to its execute path. The run is then followed through getRun, or through listing
 * a task's runs. A run id can be posted to retry, which answers with a RetryRunResponse. Task and
 * run ids are Strings placed in the path.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.CreateTaskDefinitionLegacyRequest
import com.belleria.core.network.generated.agent.model.ExecuteTaskRequest
import com.belleria.core.network.generated.agent.model.ExecuteTaskResponse
import com.belleria.core.network.generated.agent.model.RetryRunResponse
import com.belleria.core.network.generated.agent.model.RunResponse
import com.belleria.core.network.generated.agent.model.RunSummaryResponse
import com.belleria.core.network.generated.agent.model.TaskDefinitionResponse
import com.belleria.core.network.generated.agent.model.UpdateTaskDefinitionLegacyRequest
import com.belleria.core.network.generated.agent.model.UpdateTaskDefinitionPolicyLegacyRequest
import com.belleria.core.network.generated.agent.model.UpdateTaskDefinitionStatusLegacyRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every call is a suspend function returning the raw Response. A 4xx or 5xx answer comes back with
 * isSuccessful false and a null body rather than an exception; only transport errors throw. The
 * optional status and limit queries default to null and are then dropped: listTaskRuns("t1")
 * requests agent/v0/task_handles/tasks/t1/runs, while a limit of 5 adds ?limit=5. Path values are
 * percent-encoded, so a task id holding a slash stays a single path segment. The three edit calls
 * share one path prefix and differ only in the trailing policy or status segment.
 */
interface ApisV0TaskHandlesApi {

    /**
     * 创建任务定义（旧路由）
     *
     * @param createTaskDefinitionLegacyRequest 
     * @return [TaskDefinitionResponse]
     */
    @POST("agent/v0/task_handles/tasks")
    suspend fun createTaskDefinitionLegacy(@Body createTaskDefinitionLegacyRequest: CreateTaskDefinitionLegacyRequest): Response<TaskDefinitionResponse>

    /**
     * 手动执行任务（旧路由）
     *
     * @param taskId 
     * @param executeTaskRequest 
     * @return [ExecuteTaskResponse]
     */
    @POST("agent/v0/task_handles/tasks/{taskId}/execute")
    suspend fun executeTask(@Path("taskId") taskId: kotlin.String, @Body executeTaskRequest: ExecuteTaskRequest): Response<ExecuteTaskResponse>

    /**
     * 查询执行记录详情（旧路由）
     *
     * @param runId 
     * @return [RunResponse]
     */
    @GET("agent/v0/task_handles/runs/{runId}")
    suspend fun getRun(@Path("runId") runId: kotlin.String): Response<RunResponse>

    /**
     * 查询任务定义详情（旧路由）
     *
     * @param taskId 
     * @return [TaskDefinitionResponse]
     */
    @GET("agent/v0/task_handles/tasks/{taskId}")
    suspend fun getTaskDefinitionLegacy(@Path("taskId") taskId: kotlin.String): Response<TaskDefinitionResponse>

    /**
     * 查询任务定义列表（旧路由）
     *
     * @param status  (optional)
     * @return [kotlin.collections.List&lt;TaskDefinitionResponse&gt;]
     */
    @GET("agent/v0/task_handles/tasks")
    suspend fun listTaskDefinitionsLegacy(@Query("status") status: kotlin.String? = null): Response<kotlin.collections.List<TaskDefinitionResponse>>

    /**
     * 查询任务执行记录列表（旧路由）
     *
     * @param taskId 
     * @param limit  (optional)
     * @return [kotlin.collections.List&lt;RunSummaryResponse&gt;]
     */
    @GET("agent/v0/task_handles/tasks/{taskId}/runs")
    suspend fun listTaskRuns(@Path("taskId") taskId: kotlin.String, @Query("limit") limit: kotlin.Int? = null): Response<kotlin.collections.List<RunSummaryResponse>>

    /**
     * 重试执行记录（旧路由）
     *
     * @param runId 
     * @return [RetryRunResponse]
     */
    @POST("agent/v0/task_handles/runs/{runId}/retry")
    suspend fun retryRun(@Path("runId") runId: kotlin.String): Response<RetryRunResponse>

    /**
     * 编辑任务定义（旧路由）
     *
     * @param taskId 
     * @param updateTaskDefinitionLegacyRequest 
     * @return [TaskDefinitionResponse]
     */
    @PUT("agent/v0/task_handles/tasks/{taskId}")
    suspend fun updateTaskDefinitionLegacy(@Path("taskId") taskId: kotlin.String, @Body updateTaskDefinitionLegacyRequest: UpdateTaskDefinitionLegacyRequest): Response<TaskDefinitionResponse>

    /**
     * 编辑任务策略（旧路由）
     *
     * @param taskId 
     * @param updateTaskDefinitionPolicyLegacyRequest 
     * @return [TaskDefinitionResponse]
     */
    @PUT("agent/v0/task_handles/tasks/{taskId}/policy")
    suspend fun updateTaskDefinitionPolicyLegacy(@Path("taskId") taskId: kotlin.String, @Body updateTaskDefinitionPolicyLegacyRequest: UpdateTaskDefinitionPolicyLegacyRequest): Response<TaskDefinitionResponse>

    /**
     * 修改任务状态（旧路由）
     *
     * @param taskId 
     * @param updateTaskDefinitionStatusLegacyRequest 
     * @return [TaskDefinitionResponse]
     */
    @PUT("agent/v0/task_handles/tasks/{taskId}/status")
    suspend fun updateTaskDefinitionStatusLegacy(@Path("taskId") taskId: kotlin.String, @Body updateTaskDefinitionStatusLegacyRequest: UpdateTaskDefinitionStatusLegacyRequest): Response<TaskDefinitionResponse>

}
