/*
 * A titled choice, used for reasoning options, optionally flagged as recommended.
 */
package com.belleria.feature.sidecar.domain

data class SidecarExecutionProfileOption(
    val optionId: String,
    val title: String,
    val subtitle: String,
    val recommended: Boolean = false,
)
