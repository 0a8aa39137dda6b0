/*
 * Fills imShareContacts from the sharing service, asking it for 20 visible contacts, whenever the
 * share sheet is shown. The effect reruns when the sheet opens or closes or the service changes;
 * closing the sheet leaves the previous list in place.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.share.ImShareToConversation

@Composable
internal fun SignalDetailShareContactsEffect(
    imShareToConversation: ImShareToConversation?,
    showShareSheet: MutableState<Boolean>,
    imShareContacts: MutableState<List<ShareRecentContact>>
) {
    LaunchedEffect(imShareToConversation, showShareSheet.value) {
        loadShareContacts(imShareToConversation, showShareSheet, imShareContacts)
    }
}

private suspend fun loadShareContacts(
    imShareToConversation: ImShareToConversation?,
    showShareSheet: MutableState<Boolean>,
    imShareContacts: MutableState<List<ShareRecentContact>>
) {
    if (showShareSheet.value) {
        // A null service means no load, and the existing contact list is kept.
        val conversation = imShareToConversation ?: return
        val loadedContacts = loadVisibleContactsSafely(conversation)

        imShareContacts.value = loadedContacts
    }
}

// Falls back to an empty list when loading the contacts fails.
private suspend fun loadVisibleContactsSafely(
    imShareToConversation: ImShareToConversation
): List<ShareRecentContact> {
    // A failed Result yields an empty list, which then replaces any contacts loaded earlier.
    return imShareToConversation.loadVisibleContacts(20).getOrDefault(emptyList())
}
