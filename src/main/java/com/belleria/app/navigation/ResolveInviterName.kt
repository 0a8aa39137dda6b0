/*
 * Prefers the name from the available-inviter lookup keyed by the subscription's inviter code. It
 * falls back to the subscription's stored inviter name when the code, the lookup or its name is
 * null.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph

internal suspend fun resolveInviterName(): String? {
    val subscribeInfo = AppGraph.memberCenterRepository.getSubscribeInfo()
    return subscribeInfo?.inviterCode?.let { AppGraph.memberCenterRepository.getAvailableInviter(it) }?.name
        ?: subscribeInfo?.inviterName
}
