/*
 * Reads and toggles eight automatic-measurement switches on a connected watch, and turns every
 * outcome into a UteWatchFeatureSwitchResult instead of throwing. query and set each look up the
 * current connection, choose the SDK call for the feature, and then pass the SDK Response to
 * fromEnableResponse or fromSetResponse. Those helpers decide success, serialize the request and
 * response to JSON, and pick an error message. A missing connection or a thrown exception is also
 * turned into a failed result, so callers only need to check success and errorMessage.
 */
package com.belleria.core.utewatch

import com.google.gson.Gson
import com.yc.nadalsdk.bean.AutoBloodSugar
import com.yc.nadalsdk.bean.Response
import com.yc.nadalsdk.bean.TemperatureParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UteWatchFeatureSwitchClient {
    /**
     * One Gson instance is shared by every helper that builds the requestParams and responseJson
     * strings.
     */
    private val gson = Gson()

    /**
     * Queries each switch from UteWatchFeatureSwitch.available() one after another, in that order,
     * on the IO dispatcher. One failing switch does not stop the others, because query returns a
     * failed result instead of throwing.
     */
    suspend fun queryAll(): List<UteWatchFeatureSwitchResult> = withContext(Dispatchers.IO) {
        UteWatchFeatureSwitch.available().map { query(it) }
    }

    suspend fun query(feature: UteWatchFeatureSwitch): UteWatchFeatureSwitchResult = withContext(Dispatchers.IO) {
        // With no connection, the result is a failed one and no SDK call is made.
        val connection = UteWatchRequestClient.currentConnection()
            ?: return@withContext notConnected(feature, "query")

        runCatching {
            // This when has no else branch, so adding a switch constant will not compile until it
            // has a branch here and in set.
            when (feature) {
                UteWatchFeatureSwitch.CONTINUOUS_HEART_RATE -> {
                    val result = connection.queryContinuousHeartRate()
                    fromEnableResponse(feature, "queryContinuousHeartRate", result, result.data?.enable)
                }
                UteWatchFeatureSwitch.AUTO_HEART_RATE -> {
                    // Auto heart rate has no query call of its own, so its flag is read from the
                    // default configuration response.
                    val result = connection.defaultConfiguration
                    fromEnableResponse(feature, "getDefaultConfiguration", result, result.data?.autoHeartRateEnable)
                }
                UteWatchFeatureSwitch.CONTINUOUS_BLOOD_OXYGEN -> {
                    val result = connection.queryContinuousBloodOxygen()
                    fromEnableResponse(feature, "queryContinuousBloodOxygen", result, result.data?.enable)
                }
                UteWatchFeatureSwitch.AUTO_STRESS -> {
                    val result = connection.queryAutoStress()
                    fromEnableResponse(feature, "queryAutoStress", result, result.data?.enable)
                }
                UteWatchFeatureSwitch.AUTO_TEMPERATURE -> {
                    val result = connection.queryTemperatureParams()
                    // The temperature switch is the autoTestEnable field inside the full
                    // temperature parameters.
                    fromEnableResponse(feature, "queryTemperatureParams", result, result.data?.autoTestEnable)
                }
                UteWatchFeatureSwitch.AUTO_MOOD -> {
                    val result = connection.queryAutoMoodEnable()
                    fromEnableResponse(feature, "queryAutoMoodEnable", result, result.data?.enable)
                }
                UteWatchFeatureSwitch.AUTO_BP -> {
                    val result = connection.queryAutoBpEnable()
                    fromEnableResponse(feature, "queryAutoBpEnable", result, result.data?.enable)
                }
                UteWatchFeatureSwitch.AUTO_BLOOD_SUGAR -> {
                    val result = connection.queryBloodSugarAutoTestEnable()
                    fromEnableResponse(feature, "queryBloodSugarAutoTestEnable", result, result.data?.enable)
                }
            }
        }.getOrElse {
            // Any exception from the SDK call or the helper ends up here, and its message, or its
            // toString when there is no message, becomes errorMessage.
            UteWatchFeatureSwitchResult(
                feature = feature,
                enabled = null,
                success = false,
                requestParams = """{"api":"query","feature":"${feature.id}"}""",
                responseJson = "",
                errorMessage = it.message ?: it.toString(),
            )
        }
    }

    suspend fun set(feature: UteWatchFeatureSwitch, enabled: Boolean): UteWatchFeatureSwitchResult = withContext(Dispatchers.IO) {
        val connection = UteWatchRequestClient.currentConnection()
            ?: return@withContext notConnected(feature, "set")

        runCatching {
            when (feature) {
                UteWatchFeatureSwitch.CONTINUOUS_HEART_RATE -> {
                    val result = connection.setContinuousHeartRate(enabled)
                    fromSetResponse(feature, "setContinuousHeartRate", enabled, result)
                }
                UteWatchFeatureSwitch.AUTO_HEART_RATE -> {
                    val result = connection.setAutoHeartRate(enabled)
                    fromSetResponse(feature, "setAutoHeartRate", enabled, result)
                }
                UteWatchFeatureSwitch.CONTINUOUS_BLOOD_OXYGEN -> {
                    val result = connection.setContinuousBloodOxygen(enabled)
                    fromSetResponse(feature, "setContinuousBloodOxygen", enabled, result)
                }
                UteWatchFeatureSwitch.AUTO_STRESS -> {
                    val result = connection.setAutoStress(enabled)
                    fromSetResponse(feature, "setAutoStress", enabled, result)
                }
                UteWatchFeatureSwitch.AUTO_TEMPERATURE -> {
                    // Start from the watch's current parameters so only the auto-test flag changes.
                    val current = connection.queryTemperatureParams().let { if (it.isSuccess) it.data else null }
                        ?: error("queryTemperatureParams returned no parameters")
                    // When the watch returns no parameters, nothing is sent and a failed result
                    // is returned.
                    current.autoTestEnable = enabled
                    // The whole parameter object read from the watch is sent back, so
                    // autoTestInterval and the other fields keep their current values.
                    val result = connection.setTemperatureParams(current)
                    fromSetResponse(
                        feature = feature,
                        api = "setTemperatureParams",
                        enabled = enabled,
                        result = result,
                        extraRequest = mapOf("autoTestEnable" to enabled, "autoTestInterval" to current.autoTestInterval),
                    )
                }
                UteWatchFeatureSwitch.AUTO_MOOD -> {
                    val result = connection.setAutoMoodEnable(enabled)
                    fromSetResponse(feature, "setAutoMoodEnable", enabled, result)
                }
                UteWatchFeatureSwitch.AUTO_BP -> {
                    val result = connection.setAutoBpEnable(enabled)
                    fromSetResponse(feature, "setAutoBpEnable", enabled, result)
                }
                UteWatchFeatureSwitch.AUTO_BLOOD_SUGAR -> {
                    // The SDK takes an AutoBloodSugar object here rather than a plain Boolean.
                    val result = connection.setBloodSugarAutoTestEnable(AutoBloodSugar(enabled))
                    fromSetResponse(feature, "setBloodSugarAutoTestEnable", enabled, result)
                }
            }
        }.getOrElse {
            // Unlike the query fallback, this request JSON also records the requested enable
            // value.
            UteWatchFeatureSwitchResult(
                feature = feature,
                enabled = null,
                success = false,
                requestParams = gson.toJson(mapOf("api" to "set", "feature" to feature.id, "enable" to enabled)),
                responseJson = "",
                errorMessage = it.message ?: it.toString(),
            )
        }
    }

    /**
     * action is either "query" or "set", and it appears in both the request JSON and the fixed
     * error message.
     */
    private fun notConnected(feature: UteWatchFeatureSwitch, action: String) = UteWatchFeatureSwitchResult(
        feature = feature,
        enabled = null,
        success = false,
        requestParams = """{"api":"$action","feature":"${feature.id}"}""",
        responseJson = "",
        errorMessage = "设备未连接，无法$action 功能开关",
    )

    /**
     * Builds a query result from an SDK response and the switch flag taken from its data.
     */
    private fun <T> fromEnableResponse(
        feature: UteWatchFeatureSwitch,
        api: String,
        result: Response<T>?,
        enabled: Boolean?,
    ): UteWatchFeatureSwitchResult {
        // Success needs both a successful response and a non-null flag. For example, when
        // isSuccess is true but data is null, enabled is null and success is false.
        val success = result?.isSuccess == true && enabled != null
        return UteWatchFeatureSwitchResult(
            feature = feature,
            enabled = enabled,
            success = success,
            requestParams = gson.toJson(mapOf("api" to api)),
            responseJson = runCatching { gson.toJson(result) }.getOrElse { result?.toString().orEmpty() },
            errorMessage = when {
                // The null check comes first, so the branches below can read isSuccess and
                // errorCode without a null check. A successful response whose flag is null gets
                // its own message.
                result == null -> "SDK 无响应"
                result.isSuccess && enabled == null -> "响应成功但未解析到开关状态"
                !result.isSuccess -> "SDK 返回失败 errorCode=${result.errorCode}"
                else -> null
            },
        )
    }

    /**
     * Builds a set result from an SDK response. It reports the requested value as enabled only
     * when the call succeeded, and null otherwise.
     */
    private fun fromSetResponse(
        feature: UteWatchFeatureSwitch,
        api: String,
        enabled: Boolean,
        result: Response<*>?,
        extraRequest: Map<String, Any> = emptyMap(),
    ): UteWatchFeatureSwitchResult {
        // Set calls return no flag, so success depends only on the response.
        val success = result?.isSuccess == true
        return UteWatchFeatureSwitchResult(
            feature = feature,
            enabled = enabled.takeIf { success },
            success = success,
            requestParams = gson.toJson(mapOf("api" to api, "enable" to enabled) + extraRequest),
            responseJson = runCatching { gson.toJson(result) }.getOrElse { result?.toString().orEmpty() },
            errorMessage = when {
                result == null -> "SDK 无响应"
                // A null response and a failed response get different messages, and a failed
                // response's message includes its errorCode.
                !result.isSuccess -> "SDK 返回失败 errorCode=${result.errorCode}"
                else -> null
            },
        )
    }
}
