package com.belleria.app.ui.agentlab

/**
 * Binds the candidate ID so the card gets a no-argument callback.
 */
private fun SkillRejectCallback(onReject: (String) -> Unit, skill: SkillCandidateDto): () -> Unit =
    {
        onReject(skill.candidateID)
    }
