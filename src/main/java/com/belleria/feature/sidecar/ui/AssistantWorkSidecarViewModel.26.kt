package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryOption
import com.belleria.feature.sidecar.domain.SidecarDirectoryLevel
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileScope
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute

// Two private carrier types nested in the view model: one that holds the target of an
// execution profile request, and one that holds a loaded directory catalog with its
// options and browser levels.
class AssistantWorkSidecarViewModel : ViewModel() {
    /**
     * Only agentInstanceId is required, and workspaceId or conversationId may be null. As a data
     * class, two targets with equal fields compare equal.
     */
    private data class ExecutionProfileRequestTarget(
        val agentInstanceId: String,
        val workspaceId: String?,
        val conversationId: String?,
        val scope: SidecarExecutionProfileScope
    )

    /**
     * Keeps options and browser levels tied to the route they belong to.
     */
    private data class LoadedDirectoryCatalog(
        val route: SidecarNewTaskRoute,
        val options: List<AssistantWorkDirectoryOption>,
        val browserLevels: List<SidecarDirectoryLevel>
    )
}
