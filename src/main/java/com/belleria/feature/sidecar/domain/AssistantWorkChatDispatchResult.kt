/*
 * Dispatch check outcome: a null message allows sending, and each flag asks for a picker.
 */
package com.belleria.feature.sidecar.domain

data class AssistantWorkChatDispatchResult(
    val message: String? = null,
    val openDirectoryPicker: Boolean = false,
    val openModelPicker: Boolean = false,
)
