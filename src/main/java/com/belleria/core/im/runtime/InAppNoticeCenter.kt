/*
 * Shows at most one in-app inbox notice through two flows: current holds the item and visible says
 * whether it is shown. present shows an item at once, or hides a visible one and shows the new
 * item 280 ms later; showImmediately schedules dismiss after 5 s; dismiss hides, then clears
 * current 280 ms later. All three share dismissJob, so each call cancels the timer left by the
 * previous one.
 */
package com.belleria.core.im.runtime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 前景收件箱通知中心：在 App 内展示收件箱通知。
 */
object InAppNoticeCenter {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    internal val _current = MutableStateFlow<InAppNoticeItem?>(null)
    val current: StateFlow<InAppNoticeItem?> = _current.asStateFlow()

    /** 当前通知是否处于可见状态。 */
    private val _visible = MutableStateFlow(false)
    val visible: StateFlow<Boolean> = _visible.asStateFlow()

    private var dismissJob: Job? = null
    private var pending: InAppNoticeItem? = null

    private const val AutoDismissMs = 5_000L
    private const val ReplaceDelayMs = 280L

    fun present(item: InAppNoticeItem) {
        dismissJob?.cancel()
        // The swap waits only when a notice is both visible and set; a hidden or empty state shows
        // the new item straight away.
        if (_visible.value && _current.value != null) {
            _visible.value = false
            pending = item
            dismissJob = scope.launch {
                delay(ReplaceDelayMs)
                showImmediately(item)
            }
            return
        }
        showImmediately(item)
    }

    fun dismiss() {
        dismissJob?.cancel()
        pending = null
        _visible.value = false
        dismissJob = scope.launch {
            delay(ReplaceDelayMs)
            // Clearing after the delay keeps the hidden item in current for those 280 ms.
            _current.value = null
        }
    }

    internal fun showImmediately(item: InAppNoticeItem) {
        pending = null
        _current.value = item
        _visible.value = true
        dismissJob?.cancel()
        dismissJob = scope.launch {
            delay(AutoDismissMs)
            dismiss()
        }
    }
}
