/*
 * Holds one reminder record; every field defaults to empty or zero, allowing no-argument
 * construction.
 */
package com.belleria.feature.aiChat

data class AgentConfirmedReminder(
    val reminderID: String = "",
    val title: String = "",
    val description: String = "",
    val triggerAt: String = "",
    val triggerAtUnix: Long = 0L,
    val priority: String = "",
    val status: String = ""
)
