package com.belleria.feature.sidecar.domain

object SidecarWorkstationOrdering {
    /** Puts online workstations first while preserving each group's existing order. */
    fun onlineFirst(items: List<SidecarWorkstationOverview>): List<SidecarWorkstationOverview> =
        items.filter { it.workstation.isOnline } + items.filterNot { it.workstation.isOnline }

    /** Drops a trailing `.local`, or otherwise everything from the first dot, for compact UI. */
    fun shortName(name: String): String {
        // Trimming first keeps surrounding spaces from defeating the suffix check.
        val trimmed = name.trim()
        // "box.lan.local" gives "box.lan", while "box.lan" gives "box".
        if (trimmed.endsWith(".local")) return trimmed.dropLast(6)
        val dot = trimmed.indexOf('.')
        return if (dot >= 0) trimmed.substring(0, dot) else trimmed
    }

    /**
     * Summarizes a workstation's display status from its online state plus the
     * current Agent projection. With no Agents the card shows connecting until
     * `agentBaselineReceived`, and abnormal afterwards; with no available Agents
     * it shows abnormal.
     */
    fun cardStatus(
        isOnline: Boolean,
        isProcessing: Boolean,
        agentCount: Int,
        availableAgentCount: Int = agentCount,
        agentBaselineReceived: Boolean = false,
    ): SidecarWorkstationCardStatus = when {
        // Branch order matters: offline wins over processing, and processing hides any Agent
        // problem.
        !isOnline -> SidecarWorkstationCardStatus.OFFLINE
        isProcessing -> SidecarWorkstationCardStatus.PROCESSING
        agentCount == 0 && !agentBaselineReceived ->
            SidecarWorkstationCardStatus.CONNECTING
        agentCount == 0 -> SidecarWorkstationCardStatus.AGENTS_ABNORMAL
        // availableAgentCount defaults to agentCount, so callers that omit it never reach this
        // branch when agents exist.
        availableAgentCount <= 0 -> SidecarWorkstationCardStatus.AGENTS_ABNORMAL
        else -> SidecarWorkstationCardStatus.CONNECTED
    }
}
