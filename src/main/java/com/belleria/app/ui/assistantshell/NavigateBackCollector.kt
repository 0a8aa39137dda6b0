/*
 * Turns each emission of a collected Unit flow into one onNavigateBack call, made inside the
 * collecting coroutine.
 */
package com.belleria.app.ui.assistantshell

import kotlinx.coroutines.flow.FlowCollector

/**
 * 每收到一次事件即调用 [onNavigateBack]。
 */
private class NavigateBackCollector(
    private val onNavigateBack: () -> Unit,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        onNavigateBack()
    }
}
