/*
 * Contract for producing reply candidate texts from a requirement and applying a chosen one.
 */
package com.belleria.core.ui.orb

interface OrbChatReplyDelegate {
    val hasIncomingPeerMessage: Boolean get() = true
    val speechScene: String get() = "private_chat"

    suspend fun generateCandidates(requirement: String, candidateCount: Int = 3): Result<List<String>>

    fun applyCandidate(text: String)
}
