package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult

import com.belleria.core.ui.components.comment.NcCommentComposerVoicePlayer

/** Releases the shared comment voice player when the effect leaves composition. */
class VoicePlayerReleaseOnDispose : DisposableEffectResult {
    override fun dispose() {
        // The player is shared, so this stops playback for every composer using it.
        NcCommentComposerVoicePlayer.release()
    }
}
