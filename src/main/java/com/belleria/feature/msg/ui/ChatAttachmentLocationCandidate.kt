/*
 * A candidate place for a location attachment, with optional place ids and a flag marking it as
 * the anchor.
 */
package com.belleria.feature.msg.ui

internal data class ChatAttachmentLocationCandidate(
    val name: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val poiId: String? = null,
    val gaodePoiId: String? = null,
    val isAnchor: Boolean = false,
) {
    /**
     * Computed on each read from all fields through the shared key function.
     */
    val stableKey: String
        get() = chatAttachmentLocationCandidateKey(this)
}
