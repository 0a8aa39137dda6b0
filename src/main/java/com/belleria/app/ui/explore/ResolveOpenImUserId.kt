package com.belleria.app.ui.explore

import com.belleria.core.im.backend.message.ImMessageGateway

/**
 * Yields an empty string when the lookup fails or finds no profile or id.
 */
private suspend fun resolveOpenImUserId(memberId: Long): String =
    ImMessageGateway.getMemberProfilesByMemberIds(listOf(memberId)).getOrNull()
        ?.firstOrNull()
        ?.openImUserId
        ?.trim()
        .orEmpty()
