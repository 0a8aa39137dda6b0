package com.belleria.app.ui.agentlab

// Maps a list index to the key of the skill at that position.
private fun SkillsItemKeyAt(key: (SkillCandidateDto) -> Any, items: List<SkillCandidateDto>): (Int) -> Any =
    {
        key(items[it])
    }
