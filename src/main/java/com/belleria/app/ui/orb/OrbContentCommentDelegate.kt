/*
 * Contract for generating candidate texts from a requirement and applying a chosen one.
 */
package com.belleria.app.ui.orb

internal interface OrbContentCommentDelegate {
    suspend fun generateCandidates(requirement: String, candidateCount: Int = 3): Result<List<String>>

    fun applyCandidate(text: String)
}
