/*
 * Brings IM back when the app returns to the foreground: a missing bootstrap forces a reconnect, a
 * live connection wakes the agent, a connect already in progress is left alone, and any other
 * status calls connect().
 */
package com.belleria.core.im.runtime

import android.util.Log

internal suspend fun IMConnectionManager.reconnectIfNeededAndWakeup() {
    if (needsBootstrapReconnect()) {
        forceReconnectMissingBootstrap("reconnectIfNeededAndWakeup")
    } else {
        when (val current = status.value) {
            is ConnectionStatus.Connected -> {
                // Skips the wakeup if one is already in flight, and resets an Online agent to Idle
                // before waking it.
                if (agentStatus.value !is AgentStatus.Waking) {
                    if (agentStatus.value is AgentStatus.Online) {
                        agentStatus.value = AgentStatus.Idle
                    }
                    Log.i("IMConnectionManager", "foreground: IM connected, waking up agent")
                    wakeupAgent()
                }
            }
            is ConnectionStatus.Connecting -> {
                Log.i("IMConnectionManager", "foreground: IM connecting, skip duplicate connect")
            }
            else -> {
                Log.i("IMConnectionManager", "IM not connected ($current), reconnecting")
                connect()
            }
        }
    }
}
