/*
 * Marks a trace step as either a thinking step or a tool step.
 */
package com.belleria.feature.aiChat

enum class AgentTraceKind {
    Thinking,
    Tool,
}
