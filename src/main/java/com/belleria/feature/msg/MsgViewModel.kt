/*
 * Loads the message type list through MsgRepository inside viewModelScope and exposes it as a
 * read-only StateFlow of MsgUiState. Each fetch first marks loading and clears any error, then
 * stores either the result or the exception's message. The nested Factory builds the ViewModel
 * around a given repository.
 */
package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 消息页面的 ViewModel，管理消息类型列表的数据加载和 UI 状态。
 *
 * ## 扩展知识点
 * - **AndroidX Lifecycle** (`androidx.lifecycle`)：提供生命周期感知的 ViewModel，
 *   ViewModel 在配置变更（如屏幕旋转）时不会被销毁，数据可以安全持有。
 * - **Kotlin Coroutines** (`kotlinx.coroutines`)：Kotlin 的异步编程框架，
 *   通过协程（Coroutine）简化异步回调。`viewModelScope` 是每个 ViewModel
 *   自带的协程作用域，在 ViewModel 销毁时自动取消所有协程，防止内存泄漏。
 * - **StateFlow** (`kotlinx.coroutines.flow`)：Kotlin 的响应式流，
 *   类似 RxJava 的 Observable，但更轻量、原生支持协程。
 *   Compose 可以通过 `collectAsState()` 订阅 StateFlow 来驱动 UI 更新。
 */
class MsgViewModel(
    private val msgRepository: MsgRepository
) : ViewModel() {

    /**
     * Only this class writes the mutable flow; callers get the read-only uiState view of it.
     */
    private val _uiState = MutableStateFlow(MsgUiState())
    val uiState: StateFlow<MsgUiState> = _uiState.asStateFlow()

    /**
     * 从后端获取消息类型列表。
     */
    fun fetchMsgTypes() {
        viewModelScope.launch {
            try {
                // Clearing error here means a retry after a failure hides the old message while
                // loading.
                _uiState.update { it.copy(isLoading = true, error = null) }

                // An exception thrown here goes to the catch below, which resets isLoading to
                // false.
                val result = msgRepository.getMsgTypes()
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        msgTypes = result,
                        error = null
                    )
                }
            } catch (e: Exception) {
                // msgTypes is left as it was, so a list from an earlier load stays next to the
                // error; error is null when the exception has no message.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = e.message
                    )
                }
            }
        }
    }

    class Factory(
        private val msgRepository: MsgRepository
    ) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and returns a MsgViewModel for any requested type, so the cast
         * is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MsgViewModel(
                msgRepository = msgRepository
            ) as T
        }
    }
}
