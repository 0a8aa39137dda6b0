/*
 * Sends the place chosen in the location picker as a single map card message through the view
 * model. The steps run in order: check map privacy consent, resolve the selected place, then
 * assemble a card draft. Any of these three steps can fail; on failure the code shows a short
 * prompt and returns, without sending anything or closing the picker.
 */
package com.belleria.feature.msg.ui

import com.belleria.core.im.card.IMCardMapPoint
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.msg.ChatRoomViewModel
import com.belleria.feature.msg.card.assemble.ImCardDraftAssembler
import kotlin.coroutines.cancellation.CancellationException

private class CircleChatLocationSender(
    private val locationPickerState: ChatAttachmentLocationPickerState,
    private val currentMemberId: String,
    private val currentUserDisplayName: String,
    private val currentUserAvatarUrl: String,
    private val viewModel: ChatRoomViewModel,
) {
    suspend operator fun invoke() {
        // Consent is checked before anything else, so nothing is resolved for a user who has not
        // agreed.
        if (!locationPickerState.uiState.hasPrivacyConsent) {
            NcWeakPrompt.show("同意地图隐私授权后才能发送位置")
            return
        }
        // An exception other than cancellation while resolving is treated the same as a null result.
        val selectedLocation = runCatching {
            locationPickerState.resolveSelectedPoi()
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        if (selectedLocation == null) {
            NcWeakPrompt.show("位置解析失败，请稍后重试")
            return
        }
        val draft = ImCardDraftAssembler.mapDraft(
            points = listOf(
                IMCardMapPoint(
                    poiId = selectedLocation.poiId,
                    name = selectedLocation.name,
                    latitude = selectedLocation.latitude,
                    longitude = selectedLocation.longitude,
                ),
            ),
            currentMemberId = currentMemberId,
            currentUserDisplayName = currentUserDisplayName,
            currentUserAvatarUrl = currentUserAvatarUrl,
            title = selectedLocation.name,
            summary = selectedLocation.address.ifBlank {
                selectedLocation.name
            },
        )
        // The assembler can return null, and that case shows the same prompt as a failed lookup.
        if (draft == null) {
            NcWeakPrompt.show("位置解析失败，请稍后重试")
            return
        }
        viewModel.sendCardMessages(listOf(draft))
        // The picker closes only after the send has been handed to the view model, so every
        // failure path leaves it open for another try.
        locationPickerState.dismiss()
    }
}
