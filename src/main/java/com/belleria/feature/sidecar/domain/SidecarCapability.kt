/*
 * Holds the versioned capability names a sidecar may declare. SidecarCapabilityGate.capability
 * matches a name against declared items by exact string equality, so the version suffix must match
 * too.
 */
package com.belleria.feature.sidecar.domain

/** sidecar capability 名称。 */
object SidecarCapability {
    const val CONVERSATION_CREATE = "conversation.create.v1"
    const val CONVERSATION_ARCHIVE = "conversation.archive.v1"
    const val CONVERSATION_DELETE = "conversation.delete.v1"
    const val USER_INPUT = "interaction.user_input.v1"
    const val COMMAND_APPROVAL = "interaction.command_approval.v1"
    const val FILE_APPROVAL = "interaction.file_approval.v1"
    const val PERMISSION_APPROVAL = "interaction.permission_approval.v1"
    const val MCP_ELICITATION = "interaction.mcp_elicitation.v1"
    const val INPUT_IMAGE = "input.image.v1"

    const val TURN_START = "turn.start.v1"

    const val TURN_STEER = "turn.steer.v1"
    const val TURN_INTERRUPT = "turn.interrupt.v1"
    const val WORKSPACE_CREATE = "workspace.create.v1"
    const val CONVERSATION_CREATE_IN_PROJECT = "conversation.create_in_project.v1"
    const val EXECUTION_PROFILE_READ = "execution_profile.read.v1"
    const val EXECUTION_PROFILE_SELECT = "execution_profile.select.v1"

    /**
     * This is a state value, not a capability name. The gate itself reads only the Boolean
     * isEnabled on each item.
     */
    const val ENABLED_STATE = "CAPABILITY_STATE_ENABLED"
}
