/*
 * Selects between the default agent mode and the transform-skill mode.
 */
package com.belleria.feature.aiChat

enum class AiChatAgentMode {
    Default,
    TransformSkill,
}
