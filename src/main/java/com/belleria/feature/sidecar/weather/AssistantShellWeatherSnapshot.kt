/*
 * Holds one live reading. displayLine renders 23 and "Sunny" as "23°C · Sunny".
 */
package com.belleria.feature.sidecar.weather

/** 一次实况天气查询的结果（摄氏度）。 */
data class AssistantShellWeatherSnapshot(
    val temperatureCelsius: Int,
    val conditionText: String,
    val adcode: String,
    val fetchedAtMs: Long,
) {
    val displayLine: String get() = "${temperatureCelsius}°C · $conditionText"
}
