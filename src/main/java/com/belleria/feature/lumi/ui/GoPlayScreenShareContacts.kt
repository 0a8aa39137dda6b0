package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

import com.belleria.core.ui.components.ShareRecentContact

internal suspend fun loadShareContactsForSheet(
    loadShareContacts: (suspend (Int) -> List<ShareRecentContact>)?,
    showShareSheet: MutableState<Boolean>,
    imShareContacts: MutableState<List<ShareRecentContact>>,
) {
    // Nothing loads while the sheet is hidden or no loader is given, and the previous contact list
    // is kept.
    if (!showShareSheet.value) return
    val loader = loadShareContacts ?: return
    // Any failure other than cancellation while loading leaves the sheet with an empty contact list.
    imShareContacts.value = runCatching {
        loader(20)
    }.getOrElse {
        if (it is CancellationException) throw it
        emptyList()
    }
}
