/*
 * Lists the four states a tool call can report: running, success, empty or error.
 */
package com.belleria.feature.aiChat

enum class AgentToolStatus {
    Running,
    Success,
    Empty,
    Error,
}
