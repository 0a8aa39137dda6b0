package com.belleria.app.voice

/** What the default network did, as VoiceNetworkStateReducer reports it. */
sealed interface VoiceNetworkState {
    data class Available(val networkType: String) : VoiceNetworkState

    /** The default network switched to another transport type. */
    data class Changed(val networkType: String) : VoiceNetworkState

    data object Lost : VoiceNetworkState
}
