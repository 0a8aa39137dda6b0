/*
 * Wraps the AgentLab API calls for the signed-in user and returns each outcome as a Result, so any
 * thrown exception becomes a failure instead of escaping. Most calls first resolve the user id
 * from the session store and pass it along. The task-run, transform-skill and member-settings
 * calls send no user id. Calls whose response carries an ok flag fail when it is false.
 */
package com.belleria.app.ui.agentlab

import com.belleria.core.common.store.SessionStore
import com.belleria.core.im.runtime.registerHiddenAgentPeerOpenImUserIds

class AgentLabRepository(
    private val api: AgentLabApi,
    private val sessionStore: SessionStore
) {
    fun currentUserId(): String? {
        val s = sessionStore.currentSession() ?: return null
        // Prefers memberId and falls back to userId when memberId is blank, so memberId "" with
        // userId "u1" gives "u1". When both are blank it returns null rather than an empty id.
        return s.memberId.ifBlank { s.userId }.ifBlank { null }
    }

    /**
     * Throws when nobody is signed in. Every caller runs it inside runCatching, so the missing
     * login becomes a failed Result before any request is sent.
     */
    private fun requireUid(): String =
        currentUserId() ?: error("AgentLab: 未登录，请先登录后再访问分身实验入口。")

    suspend fun fetchAgentSummary(): Result<AgentSummaryDto> = runCatching {
        api.getAgentSummary(requireUid())
    }

    suspend fun consumeTaskSummary(summaryId: String): Result<Unit> = runCatching {
        val r = api.consumeTaskSummary(requireUid(), ConsumeTaskSummaryRequestDto(summaryId))
        // A response with ok false becomes a failure. Success carries no data.
        if (!r.ok) error("consume task summary failed")
    }

    suspend fun listTaskDefinitions(status: String? = null): Result<List<TaskDefinitionDto>> = runCatching {
        api.listTaskDefinitions(requireUid(), status)
    }

    suspend fun getTaskDefinition(taskId: String): Result<TaskDefinitionDto> = runCatching {
        api.getTaskDefinition(requireUid(), taskId)
    }

    suspend fun getTaskTimeline(taskId: String, limit: Int = 20): Result<TaskTimelineDto> = runCatching {
        api.getTaskTimeline(requireUid(), taskId, limit)
    }

    suspend fun executeTaskOnce(taskId: String): Result<ExecuteTaskResultDto> = runCatching {
        api.executeTaskOnce(taskId)
    }

    suspend fun getTaskRun(runId: String): Result<TaskRunDetailDto> = runCatching {
        api.getTaskRun(runId)
    }

    suspend fun updateTaskStatus(taskId: String, status: String): Result<TaskDefinitionDto> = runCatching {
        api.updateTaskDefinitionStatus(
            requireUid(),
            taskId,
            UpdateTaskDefinitionStatusBody(status)
        )
    }

    suspend fun listSkillCandidates(status: String? = null): Result<List<SkillCandidateDto>> = runCatching {
        // A null data field yields an empty list, so the call still succeeds with no items.
        api.listSkillCandidates(requireUid(), status).data.orEmpty()
    }

    suspend fun listUserSkills(): Result<List<UserSkillItemDto>> = runCatching {
        api.listUserSkills(requireUid())
    }

    suspend fun listTransformSkills(): Result<List<TransformSkillDto>> = runCatching {
        val list = api.listTransformSkills().data
        // Agent bot peers are hidden from the regular conversation list
        registerHiddenAgentPeerOpenImUserIds(list.map { it.agentBotOpenimUserID })
        // The list comes back unchanged after registration. If registration throws, the whole call
        // fails.
        list
    }

    suspend fun acceptCandidate(candidateId: String): Result<SkillCandidateDto> = runCatching {
        // The target status is sent as the fixed string "accepted". Rejection below uses
        // "rejected" with an optional reason.
        api.transitionSkillCandidate(
            requireUid(),
            candidateId,
            TransitionCandidateBody("accepted")
        )
    }

    suspend fun rejectCandidate(
        candidateId: String,
        reason: String? = null
    ): Result<SkillCandidateDto> = runCatching {
        api.transitionSkillCandidate(
            requireUid(),
            candidateId,
            TransitionCandidateBody("rejected", reason)
        )
    }

    suspend fun fetchAgentMemberSettings(): Result<AgentMemberSettingsDto> =
        runCatching { api.getAgentMemberSettings() }

    suspend fun putAgentMemberSettings(
        body: AgentMemberSettingsDto
    ): Result<Unit> = runCatching {
        val r = api.putAgentMemberSettings(body)
        // Like consumeTaskSummary, ok false turns into a failed Result.
        if (!r.ok) error("保存失败")
    }
}
