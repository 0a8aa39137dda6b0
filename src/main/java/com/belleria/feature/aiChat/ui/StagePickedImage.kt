package com.belleria.feature.aiChat.ui

import android.content.Context
import android.net.Uri

import com.belleria.feature.aiChat.AiChatViewModel

/**
    Stages a picked image in the composer.
 */
internal class StagePickedImage(
    private val viewModel: AiChatViewModel,
    private val context: Context,
    private val composerState: AiChatComposerState,
    private val uri: Uri
) {
    /**
     * Delegates to the top-level stagePickedImage, so it must run inside a coroutine.
     */
    suspend operator fun invoke() {
        stagePickedImage(viewModel, context, composerState, uri)
    }
}
