/*
 * Immutable snapshot of the memory screen: loading flag, optional profile, recent events and
 * error. The initial value starts loading, showing nothing and no error.
 */
package com.belleria.app.ui.agent

import com.belleria.app.repo.MemoryDisplayProfile
import com.belleria.app.repo.MemoryRecentEvent

data class AgentMemoryUiState(
    val isLoading: Boolean,
    val displayProfile: MemoryDisplayProfile?,
    val recentEvents: List<MemoryRecentEvent>,
    val error: String?,
) {
    companion object {
        val initial: AgentMemoryUiState = AgentMemoryUiState(
            isLoading = true,
            displayProfile = null,
            recentEvents = emptyList(),
            error = null,
        )
    }
}
