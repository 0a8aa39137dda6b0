/*
 * Callback that reports that no audio is playing by passing null.
 */
package com.belleria.feature.msg.ui

internal class ClearPlayingAudioId(
    private val onPlayingAudioIdChange: (String?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onPlayingAudioIdChange(null)
    }
}
