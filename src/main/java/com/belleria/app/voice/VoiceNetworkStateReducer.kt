/*
 * Remembers the last reported network type so a repeated availability report can be told apart
 * from a switch to a different type.
 */
package com.belleria.app.voice

class VoiceNetworkStateReducer {
    private var currentType: String? = null

    fun available(networkType: String): VoiceNetworkState {
        // The first report after creation or after lost() is Available; wifi then cellular yields
        // Changed("cellular"), and wifi then wifi yields Available("wifi").
        val changed = currentType != null && currentType != networkType
        currentType = networkType
        return if (changed) VoiceNetworkState.Changed(networkType) else VoiceNetworkState.Available(networkType)
    }

    fun lost(): VoiceNetworkState {
        currentType = null
        return VoiceNetworkState.Lost
    }
}
