/*
 * Holds the connection, agent, route, directory and model state that
 * AssistantWorkChatDispatchPolicy.validate checks before a chat message is sent.
 */
package com.belleria.feature.sidecar.domain

/**
 * Only five fields have defaults: hasAttachments, requiresModelSelection, requiresTurnStart, the
 * readiness and the profile error message, so callers must supply every other field.
 */
data class AssistantWorkChatDispatchInput(
    val message: String,
    val hasAttachments: Boolean = false,
    val isConnecting: Boolean,
    val controlReady: Boolean,
    val chatSessionError: String?,
    val workstationOnline: Boolean,
    val isBound: Boolean,
    val agentCanCreateTask: Boolean,
    val hasSelectableAgent: Boolean,
    val agentDisabledReason: String?,
    val route: SidecarNewTaskRoute?,
    val selectedDirectoryId: String,
    val selectedModelId: String,
    val requiresModelSelection: Boolean = true,
    val requiresTurnStart: Boolean = false,
    val turnStartExecutionProfileReadiness: AssistantWorkExecutionProfileReadiness = AssistantWorkExecutionProfileReadiness.NOT_REQUIRED,
    val executionProfileErrorMessage: String? = null,
)
