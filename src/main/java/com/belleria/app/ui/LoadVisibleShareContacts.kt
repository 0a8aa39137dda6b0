/*
 * Loads contacts visible for a share scene, turning any failure into an empty list.
 */
package com.belleria.app.ui

import com.belleria.app.AppGraph
import com.belleria.core.ui.components.ShareRecentContact

private suspend fun loadVisibleShareContacts(sceneCode: Int): List<ShareRecentContact> {
    return AppGraph.imShareToConversation.loadVisibleContacts(sceneCode).getOrElse { emptyList() }
}
