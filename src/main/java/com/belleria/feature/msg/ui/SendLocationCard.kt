/*
 * Sends the place chosen in the attachment location picker as a map card message. It checks
 * privacy consent, resolves the selected POI, builds a draft with one map point, then passes it to
 * the view model and closes the picker. Each failing step shows a short prompt and returns early,
 * so the picker stays open.
 */
package com.belleria.feature.msg.ui

import com.belleria.core.im.card.IMCardMapPoint
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.msg.ChatRoomViewModel
import com.belleria.feature.msg.card.assemble.ImCardDraftAssembler
import kotlin.coroutines.cancellation.CancellationException

private suspend fun sendLocationCard(
    locationPickerState: ChatAttachmentLocationPickerState,
    currentMemberId: String,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String?,
    viewModel: ChatRoomViewModel,
) {
    // Consent is checked first, so no POI lookup runs without it.
    if (!locationPickerState.uiState.hasPrivacyConsent) {
        NcWeakPrompt.show("同意地图隐私授权后才能发送位置")
        return
    }

    // Any exception other than cancellation from resolving the POI is treated like a null result and gets the same prompt.
    val resolved = runCatching { locationPickerState.resolveSelectedPoi() }
        .onFailure { if (it is CancellationException) throw it }
        .getOrNull()
    if (resolved == null) {
        NcWeakPrompt.show("位置解析失败，请稍后重试")
        return
    }

    // The card title is the place name. The summary is the address, or the name when the address
    // is blank.
    val draft = ImCardDraftAssembler.mapDraft(
        points = listOf(
            IMCardMapPoint(
                poiId = resolved.poiId,
                name = resolved.name,
                latitude = resolved.latitude,
                longitude = resolved.longitude,
            ),
        ),
        currentMemberId = currentMemberId,
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl,
        title = resolved.name,
        summary = resolved.address.ifBlank { resolved.name },
    )

    // The assembler may return null, which gets the same prompt as a failed resolve.
    if (draft == null) {
        NcWeakPrompt.show("位置解析失败，请稍后重试")
        return
    }

    viewModel.sendCardMessages(listOf(draft))
    // The picker is dismissed only after sendCardMessages returns.
    locationPickerState.dismiss()
}
