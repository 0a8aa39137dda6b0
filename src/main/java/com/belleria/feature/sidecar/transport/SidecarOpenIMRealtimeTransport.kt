package com.belleria.feature.sidecar.transport

/**
 * Drops subscriptions whose agent id is no longer available; returns true only if any were
 * removed.
 */
fun retainAvailableAgentSubscriptions(
    subscriptions: MutableSet<Pair<String, String>>,
    availableAgentIds: Set<String>,
): Boolean {
    val originalSize = subscriptions.size
    subscriptions.removeAll { (agentId, _) -> agentId !in availableAgentIds }
    return subscriptions.size != originalSize
}
