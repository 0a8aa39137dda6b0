package com.belleria.app.ui.agentlab

// Default per-item value used by the skills list: always null.
private val SkillsItemDefaultKey: (Any) -> Nothing? = {
    null
}
