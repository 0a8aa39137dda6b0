/*
 * Derives the management actions for one task row from the capability strings the caller reports
 * as enabled. Archive or unarchive, chosen by isArchived, always comes before delete.
 */
package com.belleria.feature.sidecar.domain

fun AssistantWorkChatHistoryTaskItem.managementActions(
    enabledCapabilities: Set<String>,
): List<AssistantWorkChatHistoryAction> =
    buildList {
        if ("conversation.archive.v1" in enabledCapabilities) {
            add(if (isArchived) AssistantWorkChatHistoryAction.UNARCHIVE else AssistantWorkChatHistoryAction.ARCHIVE)
        }
        if ("conversation.delete.v1" in enabledCapabilities) {
            add(AssistantWorkChatHistoryAction.DELETE)
        }
    }
