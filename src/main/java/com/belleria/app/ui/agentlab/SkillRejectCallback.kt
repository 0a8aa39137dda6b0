/*
 * Builds a no-argument callback that passes this skill's candidate ID to onReject.
 */
package com.belleria.app.ui.agentlab

internal fun SkillRejectCallback(onReject: (String) -> Unit, skill: SkillCandidateDto): () -> Unit =
    {
        onReject(skill.candidateID)
    }
