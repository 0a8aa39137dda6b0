/*
 * Turns agent-related canonical route ids and their string parameters into a ScanDispatchAction.
 * The result is a Navigate to an AppRoutes destination, a ShowMessage when parameters are missing
 * or unsupported, or null for ids it does not handle. supportedCanonicalRouteIds returns the same
 * four constants that dispatch branches on.
 */
package com.belleria.app.navigation

import com.belleria.app.link.RouteOpenContributor
import com.belleria.app.link.ScanDispatchAction
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.agentlab.probe.ProbeScene

/**
 * Agent 候选、任务探针与执行结果：
 * `agent.skill.candidates` / `agent.probe.*` / `agent.task.*`。
 */
object AgentRouteOpen : RouteOpenContributor {
    /**
     * Each id must appear both in supportedCanonicalRouteIds and as a branch in dispatch. Adding
     * it to only one of them leaves it either unadvertised or unrouted.
     */
    const val CanonicalSkillCandidates = "agent.skill.candidates"
    const val CanonicalProbeResult = "agent.probe.result"
    const val CanonicalProbeShare = "agent.probe.share"
    const val CanonicalTaskRunResult = "agent.task.run.result"

    override fun supportedCanonicalRouteIds(): Set<String> =
        setOf(
            CanonicalSkillCandidates,
            CanonicalProbeResult,
            CanonicalProbeShare,
            CanonicalTaskRunResult,
        )

    override fun dispatch(
        canonicalRouteId: String,
        params: Map<String, String>,
    ): ScanDispatchAction? =
        when (canonicalRouteId) {
            CanonicalSkillCandidates -> {
                // tab is not trimmed, so " pending" is neither blank nor in the allowed set and
                // yields the unsupported-page message. A missing or blank tab falls back to
                // "pending", and candidateId is passed through untrimmed and may be null.
                val tab = params["tab"].orEmpty()
                if (tab.isBlank()) {
                    ScanDispatchAction.Navigate(AppRoutes.agentSkills("pending", params["candidateId"]))
                } else if (tab !in setOf("pending", "accepted", "active")) {
                    ScanDispatchAction.ShowMessage("暂不支持打开该页面")
                } else {
                    ScanDispatchAction.Navigate(AppRoutes.agentSkills(tab, params["candidateId"]))
                }
            }
            CanonicalProbeResult -> {
                // Both values are trimmed first, so one made only of spaces counts as missing. The
                // scene must also be recognised by ProbeScene.fromTaskScene before the trimmed
                // values are used in the route.
                val taskId = params["taskId"].orEmpty().trim()
                val scene = params["scene"].orEmpty().trim()
                if (taskId.isBlank() || scene.isBlank()) {
                    ScanDispatchAction.ShowMessage("缺少必要参数")
                } else if (ProbeScene.fromTaskScene(scene) == null) {
                    ScanDispatchAction.ShowMessage("暂不支持打开该页面")
                } else {
                    ScanDispatchAction.Navigate(AppRoutes.agentProbeResult(taskId, scene))
                }
            }
            // Same checks as the probe result branch; only the destination route differs.
            CanonicalProbeShare -> {
                val taskId = params["taskId"].orEmpty().trim()
                val scene = params["scene"].orEmpty().trim()
                if (taskId.isBlank() || scene.isBlank()) {
                    ScanDispatchAction.ShowMessage("缺少必要参数")
                } else if (ProbeScene.fromTaskScene(scene) == null) {
                    ScanDispatchAction.ShowMessage("暂不支持打开该页面")
                } else {
                    ScanDispatchAction.Navigate(AppRoutes.agentProbeShare(taskId, scene))
                }
            }
            // Needs both taskId and runId after trimming, and unlike the probe branches it runs no
            // scene check.
            CanonicalTaskRunResult -> {
                val taskId = params["taskId"].orEmpty().trim()
                val runId = params["runId"].orEmpty().trim()
                if (taskId.isBlank() || runId.isBlank()) {
                    ScanDispatchAction.ShowMessage("缺少必要参数")
                } else {
                    ScanDispatchAction.Navigate(AppRoutes.agentTaskRunResult(taskId, runId))
                }
            }
            else -> null
        }
}
