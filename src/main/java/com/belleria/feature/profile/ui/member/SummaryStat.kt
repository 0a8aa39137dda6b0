/*
 * Holds one labelled summary figure as display text; the help flag and tooltip are off by default.
 */
package com.belleria.feature.profile.ui.member

private data class SummaryStat(
    val label: String,
    val value: String,
    val showHelp: Boolean = false,
    val tooltip: String? = null
)
