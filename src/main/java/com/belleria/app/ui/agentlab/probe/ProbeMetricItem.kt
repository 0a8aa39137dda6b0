/*
 * Module-internal title and value pair, both held as display strings.
 */
package com.belleria.app.ui.agentlab.probe

internal data class ProbeMetricItem(
    val title: String,
    val value: String,
)
