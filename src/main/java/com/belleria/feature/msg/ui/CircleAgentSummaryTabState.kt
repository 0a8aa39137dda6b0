/*
 * Per-tab summary state: text, loading flag, error message, and loaded flag.
 */
package com.belleria.feature.msg.ui

data class CircleAgentSummaryTabState(
    val text: String = "",
    val loading: Boolean = false,
    val error: String? = null,
    val loaded: Boolean = false,
)
