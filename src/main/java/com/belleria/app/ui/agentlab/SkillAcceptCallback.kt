/*
 * Builds a no-argument callback that passes this skill's candidate ID to onAccept.
 */
package com.belleria.app.ui.agentlab

internal fun SkillAcceptCallback(onAccept: (String) -> Unit, skill: SkillCandidateDto): () -> Unit =
    {
        onAccept(skill.candidateID)
    }
