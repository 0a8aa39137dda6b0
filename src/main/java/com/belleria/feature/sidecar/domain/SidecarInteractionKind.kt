/*
 * Enumerates the kinds of sidecar interaction, from approvals to user input and MCP elicitation.
 */
package com.belleria.feature.sidecar.domain

enum class SidecarInteractionKind {
    COMMAND_APPROVAL,
    FILE_APPROVAL,
    PERMISSION_APPROVAL,
    REVIEW_APPROVAL,
    USER_INPUT,
    MCP_ELICITATION,
    UNKNOWN,
}
