/*
 * Holds a title split into a plain prefix and an accented part.
 */
package com.belleria.app.ui.assistantshell

data class AssistantShellOverviewTitleLine(
    val prefix: String,
    val accent: String
)
