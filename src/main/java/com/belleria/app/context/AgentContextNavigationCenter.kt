/*
 * Hub that passes navigation requests to current collectors of requests; with no replay, later
 * collectors miss earlier requests.
 */
package com.belleria.app.context

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object AgentContextNavigationCenter {
    private val _requests = MutableSharedFlow<AgentContextNavigationRequest>(
        replay = 0,
        extraBufferCapacity = 8,
    )
    val requests: SharedFlow<AgentContextNavigationRequest> = _requests.asSharedFlow()

    fun publish(request: AgentContextNavigationRequest): Boolean {
        // Returns false when collectors leave the 8 buffer slots full.
        return _requests.tryEmit(request)
    }
}
