/*
 * Builds the outgoing image list for a work chat message: images prepared from the selected URI
 * strings come first, followed by the already prepared attachments.
 */
package com.belleria.app.ui.assistantshell

import android.content.Context
import androidx.compose.runtime.MutableState
import com.belleria.feature.sidecar.domain.SidecarOutboundImage

private fun collectWorkChatImages(
    context: Context,
    selectedImageUris: MutableState<List<String>>,
    selectedAttachments: MutableState<List<SidecarOutboundImage>>,
): List<SidecarOutboundImage> = prepareAssistantWorkChatImages(
    context = context,
    uriStrings = selectedImageUris.value,
) + selectedAttachments.value
