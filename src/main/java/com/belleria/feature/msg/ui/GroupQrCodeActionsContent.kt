/*
 * Renders the save and share actions for a group QR poster as a composable object. The buttons
 * stay disabled until a QR image is present. Either action runs its poster helper on the IO
 * dispatcher inside the supplied scope, then reports the outcome with a brief prompt.
 */
package com.belleria.feature.msg.ui

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.msg.GroupSettingsUiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class GroupQrCodeActionsContent(
    private val uiState: GroupSettingsUiState,
    private val scope: CoroutineScope,
    private val context: Context,
    private val labels: GroupSettingsLabels,
) : @androidx.compose.runtime.Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Both conditions must hold, so null, empty or whitespace-only image data keeps the
        // actions disabled even after loading ends.
        val ready = !uiState.qrCodeLoading && !uiState.qrCodeImageBase64.isNullOrBlank()
        // The keys include uiState, so a new state rebuilds the callback; otherwise a click could
        // save a poster from stale data.
        val saveChatGroupQrPoster: () -> Unit = remember(scope, context, uiState, labels) {
            {
                scope.launch {
                    // The helper returns a Result; the failure branch falls back to a fixed text
                    // when the exception has no message.
                    val r = withContext(Dispatchers.IO) { saveGroupQrPosterToGallery(context, uiState, labels) }
                    NcWeakPrompt.show(
                        r.fold(
                            onSuccess = { "\u5df2\u4fdd\u5b58\u5230\u76f8\u518c" },
                            onFailure = { it.message ?: "\u4fdd\u5b58\u5931\u8d25" },
                        ),
                    )
                }
            }
        }
        val shareChatGroupQrPoster: () -> Unit = remember(scope, context, uiState, labels) {
            {
                scope.launch {
                    // Sharing shows no prompt on success, and a failure is shown only when its
                    // exception carries a message.
                    withContext(Dispatchers.IO) { shareGroupQrPoster(context, uiState, labels) }
                        .onFailure { e -> e.message?.let { NcWeakPrompt.show(it) } }
                }
            }
        }
        GroupQrCodeActions(
            enabled = ready,
            onSave = saveChatGroupQrPoster,
            onShare = shareChatGroupQrPoster,
        )
    }
}
