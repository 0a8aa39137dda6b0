/*
 * Holds the navigation targets parsed from one inbox notice payload. An instance with every field
 * at its default means the notice opens nothing.
 */
package com.belleria.core.im.runtime

data class InboxBizNav(
    val signalId: String? = null,
    val profileMemberId: String? = null,
    val probeTaskId: String? = null,
    val probeType: String? = null,
    val taskRunTaskId: String? = null,
    val taskRunId: String? = null,
    val activityId: String? = null,
    /** AGENT_REPORT + skill_propose_card / skill_propose：打开 Agent 技能候选审核页 */
    val openSkillCandidatesPending: Boolean = false,
    val skillCandidateId: String? = null,
)
