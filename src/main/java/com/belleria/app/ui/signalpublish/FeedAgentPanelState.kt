/*
 * Agent panel label, loading flag, accumulated streamed output and optional error.
 */
package com.belleria.app.ui.signalpublish

data class FeedAgentPanelState(
    val modeLabel: String = "",
    val loading: Boolean = false,
    val output: String = "",
    val error: String? = null,
)
