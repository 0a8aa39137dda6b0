/*
 * Resolves a signal's circles and stores them unless the displayed detail has meanwhile switched
 * to another signal.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalDetail

import kotlinx.coroutines.flow.update

private suspend fun SignalDetailViewModel.resolveSignalCirclesAsync(detail: SignalDetail) {
    // The id is captured before the suspending call so the later check compares against the
    // requested signal.
    val signalId = detail.signalId
    val circleResults = resolveSignalCircles(detail)
    // 仅当当前详情仍是同一信号时才写入结果
    _uiState.update { state ->
        if (state.detail?.signalId == signalId) state.copy(signalCircles = circleResults) else state
    }
}
