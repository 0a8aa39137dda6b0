/*
 * One selectable model with display text and reasoning choices, none by default.
 */
package com.belleria.feature.sidecar.domain

data class SidecarExecutionProfileModel(
    val optionId: String,
    val title: String,
    val subtitle: String,
    val reasoningOptions: List<SidecarExecutionProfileOption> = emptyList(),
    val defaultReasoningOptionId: String = "",
)
