/*
 * Connects one lazy-list item to CircleDetailContentPanel. It passes the panel the current tab,
 * the activity and signal lists, and their loading and error flags. It also routes the panel's tab
 * changes and retry or paging actions back to the caller's state and to CircleDetailViewModel.
 * Each status flag is read from vmState.value when the item composes, so a change to the
 * view-model state reaches the panel on the next recomposition.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.feature.msg.CircleDetailActivityListItem
import com.belleria.feature.msg.CircleDetailViewModel
import com.belleria.feature.msg.CircleDetailViewModelState

/**
 * featuredEvent and listEvents are fixed when this object is built. In contrast, selectedTab and
 * vmState are read inside invoke, so their later changes are picked up.
 */
internal class CircleDetailItemLambda(
    private val selectedTab: MutableState<CircleDetailTab>,
    private val hasManagedForActivities: Boolean,
    private val featuredEvent: CircleDetailActivityListItem?,
    private val listEvents: List<CircleDetailActivityListItem>,
    private val viewModel: CircleDetailViewModel,
    private val onOpenActivity: (String) -> Unit,
    private val onOpenSignalDetail: (String) -> Unit,
    private val vmState: State<CircleDetailViewModelState>
) {
    /**
     * Declared as an extension on LazyItemScope, so it can only be called from inside a lazy
     * item's content.
     */
    @Composable
    fun LazyItemScope.invoke() {
        // Tab selection writes straight into the caller-owned MutableState. A retry of activities
        // reloads everything through load(). For signals, reset = true is used for retry and reset
        // = false for load-more, which is the only difference between those two actions.
        CircleDetailContentPanel(
            selectedTab = selectedTab.value,
            onTabSelected = {
                selectedTab.value = it
            },
            hasManagedForActivities = hasManagedForActivities,
            activitiesInFlight = vmState.value.activitiesInFlight,
            activitiesError = vmState.value.activitiesError,
            activitiesLoaded = vmState.value.activitiesLoaded,
            loading = vmState.value.loading,
            error = vmState.value.error,
            featuredEvent = featuredEvent,
            listEvents = listEvents,
            onRetryActivities = {
                viewModel.load()
            },
            onOpenActivity = onOpenActivity,
            signals = vmState.value.signals,
            signalsInFlight = vmState.value.signalsInFlight,
            signalsLoaded = vmState.value.signalsLoaded,
            signalsError = vmState.value.signalsError,
            signalsHasMore = vmState.value.signalsHasMore,
            onRetrySignals = {
                viewModel.loadSignals(reset = true)
            },
            onLoadMoreSignals = {
                viewModel.loadSignals(reset = false)
            },
            onOpenSignalDetail = onOpenSignalDetail
        )
    }
}
