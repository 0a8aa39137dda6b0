/*
 * Agent level and XP progress, starting at level 1 with 60 XP to the next level.
 */
package com.belleria.app.ui.agentlab

data class AgentLevelDto(
    val level: Int = 1,
    val levelProgress: Int = 0,
    val xpInLevel: Int = 0,
    val xpToNextLevel: Int = 60,
)
