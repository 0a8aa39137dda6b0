package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult
import com.belleria.core.ui.components.comment.NcCommentComposerVoicePlayer

/**
 * Releases the shared composer voice player when the effect leaves composition.
 */
private class VoicePlayerReleaseOnDispose : DisposableEffectResult {
    override fun dispose() {
        NcCommentComposerVoicePlayer.release()
    }
}
