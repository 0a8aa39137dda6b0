/*
 * Lazy list item that wraps the memory sync content in a titled Card, building and invoking it on
 * each composition and ignoring the LazyItemScope it receives.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class MemorySyncItem(
    private val s: AgentSummaryDto?,
    private val state: AgentLabUiState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Card("记忆同步进度") {
            MemorySyncCardContent(s, state)()
        }
    }
}
