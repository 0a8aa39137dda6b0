/*
 * Suspend effect that, only when built for the activity tab, asks the view model to ensure
 * activity data is loaded.
 */
package com.belleria.app.ui.explore.circle

import kotlinx.coroutines.CoroutineScope

internal class ActivityTabLoadEffect(
    private val isActivityTab: Boolean,
    private val viewModel: ExploreCircleListViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (isActivityTab) viewModel.ensureActivityLoaded()
    }

}
