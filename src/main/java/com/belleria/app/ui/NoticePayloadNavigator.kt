/*
 * Sends a tapped notice or IM system card to its business screen. Explicit kind fields are checked
 * first. A completed task run or probe uses the passed ids directly, and a skill proposal opens
 * the pending skills tab. Otherwise the payload is parsed, and the first non-blank id, in a fixed
 * priority order, picks the route. A probe click may go to a registered handler launched in the
 * given scope instead of navigating, and an unmatched payload does nothing.
 */
package com.belleria.app.ui

import androidx.navigation.NavHostController
import com.belleria.app.ui.explore.ExploreProbeSupport
import com.belleria.app.ui.lumi.LumiHomeHeroCoordinator
import com.belleria.core.im.runtime.parseInboxBizPayloadNav
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 通知/IM 系统卡片 biz_payload → 业务页。
 *
 * 入参 [noticeTypeRaw] 与 [bizPayload] 由 [parseInboxBizPayloadNav] 解析后分流；
 * 显式的 [bizPayloadKind] 字段齐全时优先处理，否则回退到通用解析。
 */
fun navigateNoticePayload(
    navController: NavHostController,
    noticeTypeRaw: String,
    bizPayload: String?,
    scope: CoroutineScope,
    bizPayloadKind: String? = null,
    taskId: String? = null,
    probeType: String? = null,
    runId: String? = null,
) {
    // If taskId or runId is blank after trimming, control falls through to the later checks
    // instead of returning; for example, a runId of "  " leads to generic payload parsing.
    if (bizPayloadKind == "task_run_completed") {
        val tid = taskId?.trim().orEmpty()
        val rid = runId?.trim().orEmpty()
        if (tid.isNotEmpty() && rid.isNotEmpty()) {
            navController.navigate(AppRoutes.agentTaskRunResult(taskId = tid, runId = rid))
            return
        }
    }
    if (bizPayloadKind == "agent_probe_completed") {
        val tid = taskId?.trim().orEmpty()
        val pt = probeType?.trim().orEmpty()
        if (tid.isNotEmpty() && pt.isNotEmpty()) {
            // When this handler is set, it runs in a coroutine on scope in place of navigation;
            // otherwise the probe result route is opened with the scene derived from the probe
            // type.
            val onProbeNotice = LumiHomeHeroCoordinator.onProbeNoticeClick
            if (onProbeNotice != null) {
                scope.launch { onProbeNotice(tid, pt) }
            } else {
                navController.navigate(
                    AppRoutes.agentProbeResult(taskId = tid, scene = ExploreProbeSupport.taskScene(pt)),
                )
            }
            return
        }
    }
    // Both spellings navigate unconditionally, even when the parsed candidate id is null.
    if (bizPayloadKind == "skill_propose_card" || bizPayloadKind == "skill_propose") {
        val nav = parseInboxBizPayloadNav(noticeTypeRaw, bizPayload)
        navController.navigate(AppRoutes.agentSkills(tab = "pending", candidateId = nav.skillCandidateId))
        return
    }
    // Every id is trimmed, so whitespace-only values count as absent.
    val nav = parseInboxBizPayloadNav(noticeTypeRaw, bizPayload)
    val activityId = nav.activityId?.trim().orEmpty()
    val signalId = nav.signalId?.trim().orEmpty()
    val profileMemberId = nav.profileMemberId?.trim().orEmpty()
    val probeTaskId = nav.probeTaskId?.trim().orEmpty()
    val navProbeType = nav.probeType?.trim().orEmpty()
    val taskRunTaskId = nav.taskRunTaskId?.trim().orEmpty()
    val taskRunId = nav.taskRunId?.trim().orEmpty()
    // Branch order sets priority: a payload carrying both an activity id and a signal id opens the
    // activity detail. The probe and task-run branches each need both of their ids.
    when {
        activityId.isNotEmpty() -> navController.navigate(AppRoutes.goPlayDetail(activityId))
        signalId.isNotEmpty() -> navController.navigate(AppRoutes.signalDetail(signalId))
        profileMemberId.isNotEmpty() -> {
            navController.navigate(AppRoutes.userProfile(profileMemberId))
        }
        probeTaskId.isNotEmpty() && navProbeType.isNotEmpty() -> {
            navController.navigate(
                AppRoutes.agentProbeResult(
                    taskId = probeTaskId,
                    scene = ExploreProbeSupport.taskScene(navProbeType),
                ),
            )
        }
        taskRunTaskId.isNotEmpty() && taskRunId.isNotEmpty() -> {
            navController.navigate(
                AppRoutes.agentTaskRunResult(
                    taskId = taskRunTaskId,
                    runId = taskRunId,
                ),
            )
        }
        nav.openSkillCandidatesPending -> {
            navController.navigate(
                AppRoutes.agentSkills(tab = "pending", candidateId = nav.skillCandidateId),
            )
        }
        else -> Unit
    }
}
