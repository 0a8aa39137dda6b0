package com.belleria.app.ui.assistantshell

import com.belleria.core.common.integration.MapLocationUnavailableReason

/**
 * 天气头部状态；定位不可用时可通过 onRetry 重试。
 */
data class AssistantShellWeatherHeaderState(
    val cityName: String?,
    val locationUnavailable: MapLocationUnavailableReason?,
    val locating: Boolean,
    val onRetry: () -> Unit
)
