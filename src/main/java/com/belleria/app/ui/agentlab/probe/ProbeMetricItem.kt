package com.belleria.app.ui.agentlab.probe

/**
 * Both fields are preformatted display text; nothing here parses them.
 */
private data class ProbeMetricItem(
    val title: String,
    val value: String,
)
