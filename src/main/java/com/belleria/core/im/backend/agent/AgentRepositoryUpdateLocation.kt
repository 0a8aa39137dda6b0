/*
 * Sends one location observation to the location API and returns the server's response only if
 * that response confirms this exact observation. Checks throw inside try and become a failed
 * Result, while cancellation is rethrown.
 */
package com.belleria.core.im.backend.agent

import com.belleria.core.network.generated.agent.api.ApisV0LocationApi
import com.belleria.core.network.generated.agent.model.UpdateLocationRequest
import com.belleria.core.network.generated.agent.model.UpdateResponse

import kotlin.coroutines.cancellation.CancellationException

internal suspend fun AgentRepository.updateLocationRequest(
    baseUrl: String,
    observation: UpdateLocationRequest,
): Result<UpdateResponse> =
    try {
        val client = createClient(baseUrl)
        val service = client.createService(ApisV0LocationApi::class.java)
        val response = service.updateLocation(observation)
        check(response.isSuccessful) { "位置同步失败：HTTP ${response.code()}" }
        val body = requireNotNull(response.body()) { "位置同步响应为空" }
        // The echoed observedAtMs must match the one sent, so a response for another observation
        // is not taken as success.
        check(
            body.ok &&
                body.observedAtMs == observation.observedAtMs,
        ) { "位置更新未被服务端接受" }
        // Any status outside these four values fails, even when ok is true.
        check(
            body.status in setOf(
                "available",
                "permission_denied",
                "services_disabled",
                "unavailable",
            ),
        ) { "位置状态无效" }
        Result.success(body)
    } catch (e: CancellationException) {
        // Rethrowing keeps coroutine cancellation from being turned into an ordinary failure
        // Result.
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
