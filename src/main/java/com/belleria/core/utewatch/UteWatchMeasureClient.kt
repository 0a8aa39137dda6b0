/*
 * Sends one measurement command to the currently connected watch and never throws. run switches to
 * the IO dispatcher and takes the connection from UteWatchRequestClient, returning a failure at
 * once if there is none. Otherwise it issues the SDK call for the action and records a JSON
 * summary of the request. It then hands the SDK response to result, which turns it into JSON and
 * decides success.
 */
package com.belleria.core.utewatch

import com.google.gson.Gson
import com.yc.nadalsdk.bean.ControlDeviceHealthConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * UTE SDK open 层「测量」能力封装。
 *
 * 仅下发 start/stop 指令。
 */
object UteWatchMeasureClient {

    private val gson = Gson()

    /**
     * 发起 action 对应的测量。绝不抛出：未连接/异常统一组装为失败结果。
     */
    suspend fun run(action: UteWatchMeasureAction): UteWatchMeasureResult = withContext(Dispatchers.IO) {
        val connection = UteWatchRequestClient.currentConnection()
            ?: return@withContext UteWatchMeasureResult(
                action = action,
                requestParams = "",
                success = false,
                responseJson = "",
                errorMessage = "设备未连接，无法发起测量"
            )
        // Anything thrown by the SDK or Gson lands in getOrElse. The requestParams already built
        // are dropped, and the error is the exception message, or its toString when the message is
        // null.
        runCatching {
            when (action) {
                UteWatchMeasureAction.HEART_START -> {
                    val config = ControlDeviceHealthConfig().apply {
                        // Heart start and stop both use testType 1 and differ only in testState, 1
                        // to start and 0 to stop. The requestParams map repeats these values by
                        // hand, so it must change with the config.
                        testType = 1
                        testState = 1
                    }
                    val requestParams = gson.toJson(
                        mapOf("api" to "controlDeviceHealthTesting", "testType" to 1, "testState" to 1)
                    )
                    result(action, requestParams, connection.controlDeviceHealthTesting(config))
                }
                UteWatchMeasureAction.HEART_STOP -> {
                    val config = ControlDeviceHealthConfig().apply {
                        testType = 1
                        testState = 0
                    }
                    val requestParams = gson.toJson(
                        mapOf("api" to "controlDeviceHealthTesting", "testType" to 1, "testState" to 0)
                    )
                    result(action, requestParams, connection.controlDeviceHealthTesting(config))
                }
                UteWatchMeasureAction.TEMP_START -> {
                    val requestParams = gson.toJson(mapOf("api" to "startTemperatureTest"))
                    result(action, requestParams, connection.startTemperatureTest())
                }
                UteWatchMeasureAction.TEMP_STOP -> {
                    val requestParams = gson.toJson(mapOf("api" to "stopTemperatureTest"))
                    result(action, requestParams, connection.stopTemperatureTest())
                }
            }
        }.getOrElse { e ->
            UteWatchMeasureResult(
                action = action,
                requestParams = "",
                success = false,
                responseJson = "",
                errorMessage = e.message ?: e.toString()
            )
        }
    }

    private fun result(
        action: UteWatchMeasureAction,
        requestParams: String,
        response: Any?
    ): UteWatchMeasureResult {
        // If Gson cannot serialize the response, its toString is used instead; a null response
        // becomes the text null.
        val responseJson = runCatching { gson.toJson(response) }
            .getOrElse { response?.toString().orEmpty() }
        // 默认按 SDK 已受理处理；若 response 带无参 isSuccess 则以其为准。
        val success = runCatching {
            // Reads success by reflection, invoking the first public no-argument isSuccess. A
            // missing method, a non-Boolean return, a null response or a reflection error all fall
            // back to true.
            response?.javaClass?.methods
                ?.firstOrNull { it.name == "isSuccess" && it.parameterCount == 0 }
                ?.invoke(response) as? Boolean
        }.getOrNull() ?: true
        return UteWatchMeasureResult(
            action = action,
            requestParams = requestParams,
            success = success,
            responseJson = responseJson,
            errorMessage = if (success) null else "SDK 返回失败，详见 response"
        )
    }
}
