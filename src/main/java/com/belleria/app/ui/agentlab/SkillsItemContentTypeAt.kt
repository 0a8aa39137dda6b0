package com.belleria.app.ui.agentlab

// Maps a list index to the content type of the skill at that position.
private fun SkillsItemContentTypeAt(contentType: (SkillCandidateDto) -> Any?, items: List<SkillCandidateDto>): (Int) -> Any? =
    {
        contentType(items[it])
    }
