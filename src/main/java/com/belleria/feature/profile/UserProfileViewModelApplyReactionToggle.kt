/*
 * Calls the reaction API for one signal id and, on success, writes the server's counts and
 * reaction state into that signal in both the profile signal list and the search results. On
 * failure it puts the captured snapshot back into both lists. The caller is expected to have
 * already changed the lists and kept this snapshot.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.SenseNetSignalDto
import kotlin.Result

class UserProfileViewModelApplyReactionToggle(
    private val apiCall: suspend (String) -> Result<SenseNetSignalReactionResult>,
    private val sid: String,
    private val model: UserProfileViewModel,
    private val snapshot: SenseNetSignalDto,
) {
    suspend fun run() {
        apiCall(sid).onSuccess { r ->
            fun patch(dto: SenseNetSignalDto): SenseNetSignalDto {
                // Only the signal whose id matches is rewritten, and all others pass through
                // unchanged, so map keeps the list's order and size.
                if (dto.signalId != sid) return dto
                return dto.copy(
                    likeCount = r.likeCount,
                    dislikeCount = r.dislikeCount,
                    // 1 = liked, 2 = disliked, 0 = no reaction
                    likeType = when {
                        // liked is checked first, so if both flags were true the result would be
                        // 1.
                        r.liked -> 1
                        r.disliked -> 2
                        else -> 0
                    },
                )
            }
            // Both flows are patched because the same signal can show in the profile list and in
            // search results.
            model._signals.value = model._signals.value.map(::patch)
            model._signalSearchResults.value = model._signalSearchResults.value.map(::patch)
        }.onFailure {
            // Restore the signal as it was before the optimistic update
            model._signals.value = model._signals.value.replaceSignal(sid, snapshot)
            model._signalSearchResults.value = model._signalSearchResults.value.replaceSignal(sid, snapshot)
        }
    }
}
