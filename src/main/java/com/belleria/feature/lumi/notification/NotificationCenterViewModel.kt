/*
 * Keeps one list state per notification tab in a single map flow and loads each tab's first inbox
 * page from the repository. ensureLoaded skips tabs that are loading or loaded without error,
 * while refresh always reloads. Both go through loadInternal, which marks the tab loading, syncs
 * the badge snapshot, then fetches the page. Success replaces the tab state; failure keeps the
 * earlier items and loaded flag and stores the message.
 */
package com.belleria.feature.lumi.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NotificationCenterViewModel(
    private val repository: NotificationCenterRepository,
) : ViewModel() {
    /**
     * Seeded with a default state for every tab, and updates only add keys, so each tab always has
     * an entry.
     */
    private val _states = MutableStateFlow(
        NotificationCenterTabId.entries.associateWith { NotificationCenterTabUiState() },
    )
    val states: StateFlow<Map<NotificationCenterTabId, NotificationCenterTabUiState>> = _states.asStateFlow()

    fun stateFor(tab: NotificationCenterTabId): NotificationCenterTabUiState =
        _states.value[tab] ?: NotificationCenterTabUiState()

    fun ensureLoaded(tab: NotificationCenterTabId) {
        val s = stateFor(tab)
        // Any tab with an error is retried here, even one that loaded before.
        if (s.isLoading || (s.loaded && s.error == null)) return
        loadInternal(tab)
    }

    /**
     * Reloads unconditionally, even while a load is running.
     */
    fun refresh(tab: NotificationCenterTabId) {
        loadInternal(tab)
    }

    private fun loadInternal(tab: NotificationCenterTabId) {
        // Keeps the existing items visible while loading and clears any earlier error.
        _states.update { m ->
            m + (tab to (m[tab] ?: NotificationCenterTabUiState()).copy(isLoading = true, error = null))
        }
        viewModelScope.launch {
            repository.syncNoticeBadgeSnapshot()
            // Always requests page 1 of 50 entries; later pages are never loaded here.
            repository.loadInbox(tab.category, null, 1, OVERVIEW_SHOW_NUMBER).fold(
                onSuccess = { bundle ->
                    // The system tab always starts with the fixed shadow entry
                    val items = if (tab == NotificationCenterTabId.System) {
                        buildList {
                            add(repository.fixedSystemShadowEntry())
                            // Drops fetched entries whose id is "fixed-shadow", and the fixed
                            // entry added above stays first.
                            addAll(bundle.items.filterNot { it.id == "fixed-shadow" })
                        }
                    } else {
                        bundle.items
                    }
                    _states.update { m ->
                        m + (
                            tab to NotificationCenterTabUiState(
                                isLoading = false,
                                items = items,
                                error = null,
                                loaded = true,
                            )
                            )
                    }
                },
                onFailure = { e ->
                    _states.update { m ->
                        m + (
                            tab to NotificationCenterTabUiState(
                                isLoading = false,
                                items = m[tab]?.items.orEmpty(),
                                error = e.message ?: "加载失败",
                                loaded = m[tab]?.loaded ?: false,
                            )
                            )
                    }
                },
            )
        }
    }

    companion object {
        /**
         * Builds each view model with a new repository; the cast assumes modelClass is this type.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                NotificationCenterViewModel(
                    repository = NotificationCenterRepository(),
                ) as T
        }

        private const val OVERVIEW_SHOW_NUMBER = 50
    }
}
