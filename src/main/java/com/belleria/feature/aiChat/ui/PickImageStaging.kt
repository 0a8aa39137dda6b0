/*
 * Suspending entry point that passes a picked image URI on to stagePickedImage, only reordering
 * the arguments and adding no logic of its own.
 */
package com.belleria.feature.aiChat.ui

import android.content.Context
import android.net.Uri
import com.belleria.feature.aiChat.AiChatViewModel

internal suspend fun pickImageStaging(
    uri: Uri,
    viewModel: AiChatViewModel,
    context: Context,
    composerState: AiChatComposerState,
) {
    stagePickedImage(viewModel, context, composerState, uri)
}
