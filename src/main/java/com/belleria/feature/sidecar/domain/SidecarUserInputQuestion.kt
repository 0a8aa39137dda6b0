/*
 * A question with its answer options, which by default accepts custom answers and is required.
 */
package com.belleria.feature.sidecar.domain

data class SidecarUserInputQuestion(
    val id: String,
    val header: String,
    val question: String,
    val options: List<SidecarUserInputOption>,
    val secret: Boolean,
    val multiSelect: Boolean,
    val allowCustomAnswer: Boolean = true,
    val required: Boolean = true
)
