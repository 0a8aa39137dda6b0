/*
 * Turns a weather service's JSON reply into an AssistantShellWeatherSnapshot. A status other than
 * "1" and an empty lives array are raised as AssistantShellWeatherException with distinct failure
 * kinds. Only the first lives entry is read; the adcode and timestamp are copied in from the
 * caller.
 */
package com.belleria.feature.sidecar.weather

import org.json.JSONObject

/**
 * 解析实况天气响应。
 */
internal object AssistantShellWeatherResponseParser {

    fun parseLiveWeatherResponse(
        jsonText: String,
        adcode: String,
        fetchedAtMs: Long = System.currentTimeMillis(),
    ): AssistantShellWeatherSnapshot {
        val root = JSONObject(jsonText)
        if (root.optString("status") != "1") {
            throw AssistantShellWeatherException(
                AssistantShellWeatherFailure.SERVICE,
                "Weather API rejected request",
            )
        }
        // A missing lives array, or a bad temperature or weather field below, throws
        // IllegalStateException through error() rather than AssistantShellWeatherException.
        val lives = root.optJSONArray("lives") ?: error("missing lives")
        if (lives.length() == 0) {
            throw AssistantShellWeatherException(
                AssistantShellWeatherFailure.REGION_UNAVAILABLE,
                "No weather for region",
            )
        }
        val live = lives.getJSONObject(0)
        // The temperature must trim to a whole number: " 23 " gives 23, but "23.5" or "" fails.
        val temperature = live.optString("temperature").trim().toIntOrNull() ?: error("invalid temperature")
        val condition = live.optString("weather").trim().ifEmpty { error("empty weather") }
        return AssistantShellWeatherSnapshot(
            temperatureCelsius = temperature,
            conditionText = condition,
            adcode = adcode,
            fetchedAtMs = fetchedAtMs,
        )
    }
}
