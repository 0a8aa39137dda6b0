/*
 * Loads the signed-in user's bounties for the selected filter, publishes them through a read-only
 * state flow, and deletes single bounties. Every update copies the current MyBountyUiState into
 * _uiState, so fields that are not named keep their values. Loading starts in init and runs again
 * whenever selectFilter changes the filter. A generation counter lets only the newest load write
 * its result. deletingBountyId allows only one delete at a time.
 */
package com.belleria.app.ui.bounty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.remote.BountyApi
import com.belleria.core.common.store.SessionStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MyBountyViewModel(
    private val bountyApi: BountyApi,
    private val sessionStore: SessionStore,
) : ViewModel() {
    private val _uiState = MutableStateFlow(MyBountyUiState())
    val uiState: StateFlow<MyBountyUiState> = _uiState.asStateFlow()
    /**
     * Each load increments this counter; a finished request checks its captured value so an older
     * request cannot overwrite a newer one.
     */
    private var loadGeneration = 0

    init {
        loadMyBounties()
    }

    fun loadMyBounties() {
        viewModelScope.launch {
            // Example: load A takes 1, then a filter change starts load B with 2; when A returns,
            // 1 != 2, so its result is dropped.
            val generation = ++loadGeneration
            val userId = sessionStore.currentSession()?.userId
            // Without a session or user id, the API is not called; loading stops, a login error is
            // shown and the current list is kept.
            if (userId.isNullOrBlank()) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "请先登录",
                )
                return@launch
            }

            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            // The filter is read after the state update, so a selectFilter call made just before
            // this load is already applied.
            val status = statusForFilter(_uiState.value.selectedFilter)
            try {
                val response = bountyApi.listMyBounties(
                    bountyID = "0",
                    memberID = userId,
                    status = status,
                )
                // Drops a stale response whose load was superseded while the request ran.
                if (generation != loadGeneration) return@launch
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    allBounties = response.data,
                )
            } catch (error: Exception) {
                if (generation != loadGeneration) return@launch
                // A null or blank exception message falls back to the default text.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = error.message?.ifBlank { null } ?: "获取我的悬赏失败，请检查网络或稍后重试",
                )
            }
        }
    }

    fun selectFilter(filter: MyBountyFilter) {
        _uiState.value = _uiState.value.copy(selectedFilter = filter)
        loadMyBounties()
    }

    fun deleteBounty(bountyId: String) {
        // Ignores a blank id, and ignores any request made while another delete is still running.
        if (bountyId.isBlank() || _uiState.value.deletingBountyId != null) return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(deletingBountyId = bountyId, error = null)
            try {
                bountyApi.deleteBounty(bountyId)
                // On success the bounty is removed from the local list by comparing the string
                // form of bountyID, with no reload.
                _uiState.value = _uiState.value.copy(
                    allBounties = _uiState.value.allBounties.filterNot { "${it.bountyID}" == bountyId },
                    deletingBountyId = null,
                )
            } catch (error: Exception) {
                _uiState.value = _uiState.value.copy(
                    deletingBountyId = null,
                    error = error.message?.ifBlank { null } ?: "删除组局失败，请稍后重试",
                )
            }
        }
    }

    /**
     * ALL sends a null status, so no status filter is applied.
     */
    private fun statusForFilter(filter: MyBountyFilter): String? = when (filter) {
        MyBountyFilter.ALL -> null
        MyBountyFilter.IN_PROGRESS -> "PUBLISHED"
        MyBountyFilter.COMPLETED -> "FULFILLED"
    }
}
