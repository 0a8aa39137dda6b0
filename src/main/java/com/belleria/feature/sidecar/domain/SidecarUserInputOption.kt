/*
 * One selectable answer whose value falls back to its label when omitted.
 */
package com.belleria.feature.sidecar.domain

data class SidecarUserInputOption(
    val label: String,
    val description: String,
    val value: String = label
)
