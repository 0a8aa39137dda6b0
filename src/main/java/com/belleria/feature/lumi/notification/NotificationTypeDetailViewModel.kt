package com.belleria.feature.lumi.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.NoticeInboxCategory
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType as NoticeType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 通知分类二级列表：按 (category, type) 分页拉取，或一次拉取“评论与@合并”列表。
 */
class NotificationTypeDetailViewModel(
    private val repository: NotificationCenterRepository,
    private val category: NoticeInboxCategory,
    private val type: NoticeType?,
    private val mergedCommentsAndMentions: Boolean,
) : ViewModel() {
    private val _state = MutableStateFlow(NotificationTypeDetailUiState())
    val state: StateFlow<NotificationTypeDetailUiState> = _state.asStateFlow()

    init {
        load(pageNumber = 1)
    }

    fun loadMore() {
        val current = _state.value
        if (current.isLoading || current.isAppending || !current.hasMore) return
        load(pageNumber = current.pageNumber + 1)
    }

    private fun load(pageNumber: Int) {
        val append = pageNumber > 1
        _state.update { if (append) it.copy(isAppending = true) else it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val result = if (mergedCommentsAndMentions) {
                repository.loadCommentsAndMentionsInbox()
            } else {
                repository.loadInbox(category, type, pageNumber, PAGE_SIZE)
            }
            result.onSuccess { bundle ->
                _state.update {
                    it.copy(
                        isLoading = false,
                        isAppending = false,
                        items = if (append) (it.items + bundle.items).distinctBy { e -> e.id } else bundle.items,
                        pageNumber = pageNumber,
                        total = bundle.total,
                        hasMore = !mergedCommentsAndMentions && bundle.hasMore,
                        error = null,
                    )
                }
            }.onFailure { e ->
                _state.update { it.copy(isLoading = false, isAppending = false, error = e.message ?: "加载失败") }
            }
        }
    }

    companion object {
        private const val PAGE_SIZE = 20

        fun factory(category: NoticeInboxCategory, type: NoticeType): ViewModelProvider.Factory =
            create(category, type, merged = false)

        fun factoryMergedCommentsAndMentions(category: NoticeInboxCategory): ViewModelProvider.Factory =
            create(category, null, merged = true)

        private fun create(category: NoticeInboxCategory, type: NoticeType?, merged: Boolean) =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    NotificationTypeDetailViewModel(NotificationCenterRepository(), category, type, merged) as T
            }
    }
}
