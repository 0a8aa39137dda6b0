/*
 * Models the answer to an interaction, one case per kind: yes/no approval, chosen option id,
 * string-keyed answer lists, an action with content, or selected item ids.
 */
package com.belleria.feature.sidecar.domain

sealed interface SidecarInteractionResponse {
    data class Approval(val accepted: Boolean) : SidecarInteractionResponse
    data class Permission(val decisionOptionId: String) : SidecarInteractionResponse
    data class UserInput(val answers: Map<String, List<String>>) : SidecarInteractionResponse
    /**
     * contentJson defaults to empty, so only the action need be given.
     */
    data class Mcp(val action: SidecarMcpAction, val contentJson: String = "") : SidecarInteractionResponse
    data class Review(val selectedItemIds: List<String>) : SidecarInteractionResponse
}
