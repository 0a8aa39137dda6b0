package com.belleria.app.navigation

import com.belleria.app.AppGraph

internal suspend fun resolveInviterName(): String? {
    // Falls back to the subscription's inviterName when there is no inviter or its name is null.
    return AppGraph.memberCenterRepository.getAvailableInviter()?.name
        ?: AppGraph.memberCenterRepository.getSubscribeInfo()?.inviterName
}
