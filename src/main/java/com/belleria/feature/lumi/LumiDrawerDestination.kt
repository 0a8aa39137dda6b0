package com.belleria.feature.lumi

/**
 * Lumi 分身系统抽屉页。
 */
enum class LumiDrawerDestination {
    /** 智能体-动态 */
    AgentDynamics,

    /** 智能体-记忆 */
    AgentMemory,

    /** 智能体-设置 */
    AgentSettings,

    /** 智能体-任务 */
    AgentTasks,

    /** 智能体-已识别的 Skill */
    SkillIdentified,

    /** 智能体-待确认的 Skill */
    SkillPending,
}
