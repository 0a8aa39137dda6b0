/*
 * Drives a paged bounty picker as Compose state. open stores a config, resets the state and
 * fetches page one, retry refetches page one, and loadMore fetches the next page. All three go
 * through one private loader that skips overlapping requests and writes the result to uiState from
 * a coroutine in the given scope.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ChatAttachmentBountyPickerState(
    private val scope: CoroutineScope,
) {
    private var config: ChatAttachmentBountyPickerConfig? = null
    /**
     * Only the latest fetch job is kept, and open cancels it before resetting so that a stale
     * fetch cannot write into the new picker.
     */
    private var loadJob: Job? = null

    var isVisible by mutableStateOf(false)
        private set
    var uiState by mutableStateOf(ChatBountyPickerUiState())
        private set

    fun open(newConfig: ChatAttachmentBountyPickerConfig) {
        loadJob?.cancel()
        config = newConfig
        uiState = ChatBountyPickerUiState()
        isVisible = true
        loadPublishedBounties(forceReload = true)
    }

    fun dismiss() {
        isVisible = false
    }

    fun retry() {
        loadPublishedBounties(forceReload = true)
    }

    fun loadMore() {
        loadPublishedBounties(forceReload = false, loadMore = true)
    }

    fun toggleSelection(bountyId: String) {
        uiState = uiState.toggleSelection(bountyId)
    }

    private fun loadPublishedBounties(
        forceReload: Boolean,
        loadMore: Boolean = false,
    ) {
        // Nothing loads before open supplies a config, and a member id that is null or blank after
        // trimming ends the call silently.
        val currentConfig = config ?: return
        val currentMemberId = currentConfig.currentMemberId?.trim().orEmpty()
        if (currentMemberId.isEmpty()) return
        // At most one fetch runs at a time, so a retry or loadMore made during a load is dropped.
        if (uiState.isLoading || uiState.isLoadingMore) return
        if (loadMore && !uiState.hasMore) return
        if (!forceReload && !loadMore && uiState.bounties.isNotEmpty()) return

        // For example, with nextPage 3, loadMore asks for page 3, while open and retry always ask
        // for page 1.
        val requestPage = if (loadMore && !forceReload) uiState.nextPage else 1
        uiState = uiState.copy(
            isLoading = forceReload || !loadMore,
            isLoadingMore = loadMore,
            errorMessage = if (!forceReload && loadMore) uiState.errorMessage else null,
        )
        loadJob = scope.launch {
            uiState = runCatching {
                val result = currentConfig.loadPublishedBounties(
                    currentMemberId,
                    requestPage,
                    20,
                )
                // uiState is read again after the suspend call, so the page merges into the state
                // as it is when the result arrives, and the loadMore flag is passed on to
                // appendPage.
                uiState.appendPage(result.items, result.nextPage, result.hasMore, loadMore)
            }
                .getOrElse { error ->
                    if (error is CancellationException) throw error
                    // Cancellation is rethrown above, so a cancelled job writes no state, and any
                    // other failure clears both loading flags.
                    uiState.copy(
                        isLoading = false,
                        isLoadingMore = false,
                        // A failed "load more" keeps the previous error instead of replacing it
                        errorMessage = if (loadMore) {
                            uiState.errorMessage
                        } else {
                            error.message ?: "加载失败，请稍后重试"
                        },
                    )
                }
        }
    }
}
