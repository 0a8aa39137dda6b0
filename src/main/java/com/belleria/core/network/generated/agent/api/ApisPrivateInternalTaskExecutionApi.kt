/*
 * Declares one internal POST that submits an ExecuteAsyncAgentTaskRequest to
 * task-execution/execute and returns ExecuteResponse inside a Retrofit Response, whose status the
 * caller must check.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.ExecuteAsyncAgentTaskRequest
import com.belleria.core.network.generated.agent.model.ExecuteResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisPrivateInternalTaskExecutionApi {
    @POST("agent/private/internal/task-execution/execute")
    suspend fun executeAsyncAgentTask(@Body executeAsyncAgentTaskRequest: ExecuteAsyncAgentTaskRequest): Response<ExecuteResponse>
}
