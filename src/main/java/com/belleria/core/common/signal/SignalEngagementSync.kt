/*
 * Broadcasts engagement snapshots app-wide through one hot flow; publish drops blank ids, and a
 * late collector first receives the latest snapshot.
 */
package com.belleria.core.common.signal

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 信号点赞/踩状态同步
 */
object SignalEngagementSync {

    /**
     * Because tryEmit never suspends, with one replay slot plus 32 extra the snapshot is dropped
     * only while a slow collector keeps every slot full.
     */
    private val _events = MutableSharedFlow<SignalEngagementSnapshot>(replay = 1, extraBufferCapacity = 32)
    val events: SharedFlow<SignalEngagementSnapshot> = _events.asSharedFlow()

    fun publish(snapshot: SignalEngagementSnapshot) {
        if (snapshot.signalId.isBlank()) return
        _events.tryEmit(snapshot)
    }
}
