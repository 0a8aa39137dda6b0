/*
 * Sends the text draft with the selected images and feeds the outcome back into shared UI state.
 * Images are prepared on the IO dispatcher and then passed with the draft and follow-up mode to
 * dispatchAndAwait. A result without a message clears the draft and selections, and other results
 * can open the directory or model picker. isPreparingImages stays true for the whole call and is
 * reset in finally, and any error message lands in voiceInputError.
 */
package com.belleria.app.ui.assistantshell

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.belleria.feature.sidecar.domain.SidecarFollowUpMode
import com.belleria.feature.sidecar.domain.SidecarOutboundImage
import com.belleria.feature.sidecar.ui.AssistantWorkSidecarViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SendDraftWithImages(
    private val workViewModel: AssistantWorkSidecarViewModel,
    private val isPreparingImages: MutableState<Boolean>,
    private val context: Context,
    private val selectedImageUris: MutableState<List<String>>,
    private val selectedAttachments: MutableState<List<SidecarOutboundImage>>,
    private val draft: MutableState<String>,
    private val followUpMode: State<SidecarFollowUpMode>,
    private val showDirectory: MutableState<Boolean>,
    private val showModel: MutableState<Boolean>,
    private val voiceInputError: MutableState<String>,
) {
    suspend operator fun invoke() {
        isPreparingImages.value = true
        try {
            val images = withContext(Dispatchers.IO) {
                // Each URI is prepared on its own so that a failure can name its position, for
                // example index 1 failing reports image 2.
                selectedImageUris.value.mapIndexed { index, selected ->
                    try {
                        prepareAssistantWorkChatImages(context, listOf(selected)).single()
                    } catch (error: Exception) {
                        val detail = error.message?.takeIf(String::isNotBlank) ?: "原因未知"
                        // This is caught by the outer catch, so one unreadable image stops the
                        // send before anything is dispatched.
                        throw SecurityException("第 ${index + 1} 张图片读取失败：$detail", error)
                    }
                }
            }
            val result = workViewModel.dispatchAndAwait(
                draft.value,
                images,
                followUpMode.value,
            )
            when {
                result.message == null -> {
                    // The owned image copies are deleted before the URI list is cleared, because
                    // clearing first would lose the URIs to delete.
                    selectedImageUris.value.forEach { selected ->
                        deleteAssistantWorkChatOwnedImage(context, selected)
                    }
                    draft.value = ""
                    selectedImageUris.value = emptyList()
                    selectedAttachments.value = emptyList()
                }
                // The branches are checked in order, so a result that has a message but neither
                // picker flag leaves the draft and images in place.
                result.openDirectoryPicker -> showDirectory.value = true
                result.openModelPicker -> {
                    showModel.value = true
                    workViewModel.reloadExecutionProfile()
                }
            }
        } catch (error: Exception) {
            // The numbered per-image message from above is shown here as is, and the fixed text is
            // used only when the message is null.
            voiceInputError.value = error.message ?: "读取图片失败"
        } finally {
            isPreparingImages.value = false
        }
    }
}
