package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.domain.SidecarWorkstation

/**
 * The one-line workstation summary of the work tab: a fixed text while no account is bound, else
 * how many of the bound workstations are online.
 */
internal object AssistantWorkPresentation {
    const val LocalWorkstationSummary = "未连接电脑工作站"

    fun workstationSummary(workstations: List<SidecarWorkstation>): String {
        if (workstations.isEmpty()) return "暂无已授权的工作站"
        val online = workstations.count { it.isOnline }
        return "$online/${workstations.size} 台工作站在线"
    }
}
