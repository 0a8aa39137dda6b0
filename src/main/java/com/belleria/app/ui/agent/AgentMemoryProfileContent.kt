package com.belleria.app.ui.agent

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.belleria.app.repo.MemoryDisplayProfile

@Composable
internal fun AgentMemoryProfileContent(
    profile: MemoryDisplayProfile?,
    stateDelegate: State<AgentMemoryUiState>,
) {
    // The empty card only shows once loading has finished without an error and no profile came back.
    if (!stateDelegate.value.isLoading && stateDelegate.value.error == null && profile == null) {
        AgentMemoryPortraitEmptyInfoCard()
    }
    // A null profile or null dimensions draws no rows; rows still show while loading or after an
    // error.
    profile?.dimensions?.forEach { item ->
        AgentMemoryPortraitDimensionRow(item = item)
    }
}
