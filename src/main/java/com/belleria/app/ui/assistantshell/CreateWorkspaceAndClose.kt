/*
 * Creates a workspace through the view model in the chosen location and closes the
 * create-workspace and directory dialogs. Because invoke suspends, callers must run it inside a
 * coroutine.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.runtime.MutableState

import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryOption
import com.belleria.feature.sidecar.ui.AssistantWorkSidecarViewModel

private class CreateWorkspaceAndClose(
    private val workViewModel: AssistantWorkSidecarViewModel,
    private val name: String,
    private val location: AssistantWorkDirectoryOption,
    private val showCreateWorkspace: MutableState<Boolean>,
    private val showDirectory: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        val result = workViewModel.createWorkspace(name, location.sidecarHandle)
        // A null result leaves both dialogs open and unchanged.
        if (result != null) {
            showCreateWorkspace.value = false
            showDirectory.value = false
        }
    }
}
