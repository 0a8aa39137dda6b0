/*
 * Holds the location picker's screen state and derives from it the listed candidates, the active
 * candidate and whether sending is allowed. A blank query lists the anchor first, then nearby
 * places minus any sharing its stableKey; a non-blank query lists only the search results.
 */
package com.belleria.feature.msg.ui

import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager

internal data class ChatLocationPickerUiState(
    val searchQuery: String = "",
    val center: MapCoordinate = MapCoordinate(latitude = 30.6595, longitude = 104.0657),
    val anchorCandidate: ChatAttachmentLocationCandidate? = null,
    val nearbyCandidates: List<ChatAttachmentLocationCandidate> = emptyList(),
    val searchResults: List<ChatAttachmentLocationCandidate> = emptyList(),
    val explicitSelectedCandidate: ChatAttachmentLocationCandidate? = null,
    val isLoading: Boolean = false,
    val isLocating: Boolean = false,
    val isResolving: Boolean = false,
    val hasLocationPermission: Boolean = false,
    val hasPrivacyConsent: Boolean = MapManager.hasPrivacyConsent(),
    val loadErrorMessage: String? = null
) {
    val displayedCandidates: List<ChatAttachmentLocationCandidate>
        get() = if (searchQuery.isBlank()) {
            listOfNotNull(anchorCandidate) + nearbyCandidates.filterNot { candidate ->
                anchorCandidate != null && candidate.stableKey == anchorCandidate.stableKey
            }
        } else {
            searchResults
        }

    val activeCandidate: ChatAttachmentLocationCandidate?
        get() {
            return when {
                explicitSelectedCandidate != null -> explicitSelectedCandidate
                // An explicit pick wins even during a search, and the anchor is the fallback only
                // when the query is blank, so typing a query with no explicit pick leaves nothing
                // active.
                anchorCandidate != null && searchQuery.isBlank() -> anchorCandidate
                else -> null
            }
        }

    val sendEnabled: Boolean
        get() = hasPrivacyConsent && activeCandidate != null && !isResolving
}
