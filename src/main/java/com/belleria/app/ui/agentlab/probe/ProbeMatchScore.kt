/*
 * Private pairing of a percentage with its display label.
 */
package com.belleria.app.ui.agentlab.probe

private data class ProbeMatchScore(
    val percent: Int,
    val label: String,
)
