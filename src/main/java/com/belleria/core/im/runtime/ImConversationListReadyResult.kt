/*
 * Outcomes of waiting for the conversation list to become ready: Timeout and Fatal carry a
 * message, and the other three carry nothing.
 */
package com.belleria.core.im.runtime

sealed class ImConversationListReadyResult {
    data object Ready : ImConversationListReadyResult()
    data object ImDisabled : ImConversationListReadyResult()
    data object NotAuthenticated : ImConversationListReadyResult()
    data class Timeout(val message: String) : ImConversationListReadyResult()
    data class Fatal(val message: String) : ImConversationListReadyResult()
}
