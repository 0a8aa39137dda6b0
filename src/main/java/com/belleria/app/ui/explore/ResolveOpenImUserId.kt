package com.belleria.app.ui.explore

import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.ui.components.NcWeakPrompt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Yields an empty string when the lookup fails or finds no profile or id.
 */
private suspend fun resolveOpenImUserId(memberId: Long): String =
    ImMessageGateway.getMemberProfilesByMemberIds(listOf(memberId)).getOrNull()
        ?.firstOrNull()
        ?.openImUserId
        ?.trim()
        .orEmpty()

/**
 * Chat with the card's member: needs a signed-in member; the member's IM account is looked up
 * first and a member without one gets a short notice instead.
 */
internal fun handleChatClick(
    currentMemberId: String,
    onNavigateToLogin: () -> Unit,
    coroutineScope: CoroutineScope,
    onNavigateToChat: (userId: String, userName: String) -> Unit,
    card: ExploreVortexResultCard,
) {
    if (currentMemberId.isBlank()) {
        onNavigateToLogin()
        return
    }
    val memberId = ExploreProbeSupport.parseTargetId(card.id) ?: return
    coroutineScope.launch {
        val openImUserId = resolveOpenImUserId(memberId)
        if (openImUserId.isEmpty()) {
            NcWeakPrompt.show("暂时无法发起聊天，请稍后重试")
        } else {
            onNavigateToChat(openImUserId, card.title)
        }
    }
}
