/*
 * Suspend effect that passes the selected tag to the sub-tab callback, reading it from the UI
 * state at run time; a null tag is passed unchanged.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.runtime.State

import kotlinx.coroutines.CoroutineScope

internal class CircleSubTabChangedEffect(
    private val onCirclesSubTabChanged: (tag: String?) -> Unit,
    private val uiStateDelegate: State<ExploreCircleListUiState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onCirclesSubTabChanged(uiStateDelegate.value.selectedTag)
    }

}
