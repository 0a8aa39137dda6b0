/*
 * Decides whether an explore result card can be probed and builds the "type:id" key used to look
 * up its probe status. It picks a button state from that status and merges freshly fetched
 * statuses into an existing map. statusKey(card) is the gate: a card gets a button only when its
 * normalized type maps to an API probe type and its id parses as a positive Long.
 */
package com.belleria.app.ui.explore

object ExploreProbeSupport {
    const val STARTED_SUCCESS_TOAST_MESSAGE = "探查已开始，可在首页侧边栏任务列表查看详情"

    /**
     * Any type other than these three yields null, which hides the probe button for that card.
     */
    fun apiProbeType(normalizedExploreType: String): String? =
        when (normalizedExploreType) {
            "group" -> "circle"
            "activity" -> "activity"
            "person" -> "member"
            else -> null
        }

    fun statusKey(probeType: String, targetId: String): String = "${probeType}:${targetId}"

    /**
     * A card whose type normalizes to "person" with id " 42 " gives "member:42", while ids "0",
     * "-5" or "abc" give null. The key keeps the trimmed text rather than the parsed number, so
     * "042" gives "member:042".
     */
    fun statusKey(card: ExploreVortexResultCard): String? {
        val probeType = apiProbeType(card.type.aiSocialNormalizedExploreType()) ?: return null
        val targetId = card.id.trim()
        if (targetId.isBlank() || parseTargetId(targetId) == null) return null
        return statusKey(probeType, targetId)
    }

    fun showsProbeButton(card: ExploreVortexResultCard): Boolean = statusKey(card) != null

    /**
     * Status text is compared case- and whitespace-insensitively. A "succeeded" status with a
     * blank taskId, and any failed or unknown status, falls back to StartProbe.
     */
    fun buttonPresentation(status: ExploreProbeTargetStatus?): ExploreProbeButtonPresentation {
        val s = status ?: return ExploreProbeButtonPresentation.StartProbe
        return when (s.status.trim().lowercase()) {
            "pending", "running" -> ExploreProbeButtonPresentation.Running
            "succeeded" ->
                if (s.taskId.trim().isNotEmpty()) ExploreProbeButtonPresentation.ViewResult
                else ExploreProbeButtonPresentation.StartProbe
            else -> ExploreProbeButtonPresentation.StartProbe
        }
    }

    /**
     * Any value other than circle or activity, including an unknown one, maps to the member scene.
     */
    fun taskScene(probeType: String): String =
        when (probeType.trim().lowercase()) {
            "circle" -> "agent_probe_circle"
            "activity" -> "agent_probe_activity"
            else -> "agent_probe_member"
        }

    fun parseTargetId(raw: String): Long? = raw.trim().toLongOrNull()?.takeIf { it > 0L }

    /**
     * For a person card with the same trimmed id, this produces the same key as statusKey(card).
     */
    fun memberStatusKey(memberId: String): String = statusKey("member", memberId.trim())

    fun watchFeedProbeButtonTitle(presentation: ExploreProbeButtonPresentation): String =
        when (presentation) {
            ExploreProbeButtonPresentation.StartProbe -> "AI探查"
            else -> presentation.title
        }

    /**
     * Returns true only when a succeeded entry would be overwritten by a pending or running one. A
     * missing existing entry, or any other pairing, lets the incoming status win.
     */
    fun shouldPreferExistingProbeStatus(
        existing: ExploreProbeTargetStatus?,
        incoming: ExploreProbeTargetStatus,
    ): Boolean {
        val existingStatus = existing?.status?.trim()?.lowercase() ?: return false
        val incomingStatus = incoming.status.trim().lowercase()
        return existingStatus == "succeeded" &&
            (incomingStatus == "pending" || incomingStatus == "running")
    }

    fun mergeProbeStatusByKey(
        existing: Map<String, ExploreProbeTargetStatus>,
        fetched: Map<String, ExploreProbeTargetStatus>,
    ): Map<String, ExploreProbeTargetStatus> {
        // An empty fetch returns the existing map instance itself rather than a copy.
        if (fetched.isEmpty()) return existing
        val merged = existing.toMutableMap()
        for ((key, incoming) in fetched) {
            // Keys that exist only in the old map are kept. For example, existing {a: succeeded}
            // and fetched {a: running, b: failed} merge to {a: succeeded, b: failed}.
            if (shouldPreferExistingProbeStatus(merged[key], incoming)) continue
            merged[key] = incoming
        }
        return merged
    }
}
