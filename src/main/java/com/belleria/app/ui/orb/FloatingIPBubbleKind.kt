/*
 * Six floating bubble kinds, each bound to a constant snake_case wireValue string given in its
 * constructor.
 */
package com.belleria.app.ui.orb

enum class FloatingIPBubbleKind(val wireValue: String) {
    PROACTIVE_PROMPT("proactive_prompt"),
    ACTION_LOADING("action_loading"),
    ACTION_CANDIDATES("action_candidates"),
    ACTION_RESULT("action_result"),
    ACTION_FAILURE("action_failure"),
    SYSTEM_NOTICE("system_notice"),
}
