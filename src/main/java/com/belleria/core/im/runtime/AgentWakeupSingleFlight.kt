/*
 * Lets one wakeup run at a time: tryStart atomically claims a flag that finish releases.
 */
package com.belleria.core.im.runtime

import java.util.concurrent.atomic.AtomicBoolean

class AgentWakeupSingleFlight {
    private val inFlight = AtomicBoolean(false)

    fun tryStart(): Boolean = inFlight.compareAndSet(false, true)

    fun finish() {
        inFlight.set(false)
    }
}
