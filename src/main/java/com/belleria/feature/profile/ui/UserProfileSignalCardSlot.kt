/*
 * Composes one signal card by gathering the profile nickname and avatar, viewer id, like-burst
 * nonce and identity tags from shared state and passing them, with click handlers, to an injected
 * card composable. Opening a card first has the view model note a pending detail refresh for that
 * signal, then navigates with the browse ids. Liking delegates to the view model's toggle.
 */
package com.belleria.feature.profile.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.belleria.core.network.api.SenseNetProfileDto
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.feature.profile.UserProfileViewModel

private class UserProfileSignalCardSlot(
    private val viewModel: UserProfileViewModel,
    private val profile: State<SenseNetProfileDto?>,
    private val viewerMemberId: String,
    private val likeBurstNonceBySignalId: State<Map<String, Int>>,
    private val memberIdentityTags: State<Map<String, List<String>>>,
    private val onNavigateToSignalDetail: (String, List<String>?, Boolean) -> Unit,
    private val onNavigateToUserProfile: (String) -> Unit,
    private val browseIds: List<String>,
    private val signalWaterfallCard: (@Composable (UserProfileSignalWaterfallCardArgs) -> Unit)?,
) {
    @Composable
    operator fun invoke(
        signal: SenseNetSignalDto,
        index: Int,
    ) {
        when (signalWaterfallCard) {
            // With no card composable supplied, the slot renders nothing.
            null -> {}
            else -> {
                val nickname = profile.value?.nickname
                val avatar = profile.value?.avatar
                val viewerId = viewerMemberId
                // Only the card at index 0 is flagged as first.
                val firstGridItem = index == 0
                // A missing entry gives a nonce of 0, and a null signal id is mapped to an empty
                // key for the lookup.
                val likeBurstNonce = likeBurstNonceBySignalId.value[signal.signalId ?: ""] ?: 0
                val stringListMap = memberIdentityTags.value
                // Keyed on signal, view model, callback and browse ids, so the handler is rebuilt
                // only when one of them changes; an empty browse list is passed as null.
                val onOpenDetail = remember(signal, viewModel, onNavigateToSignalDetail, browseIds) {
                    {
                        val sid = signal.signalId
                        // A signal without an id does nothing on click, so neither the refresh
                        // note nor navigation happens.
                        if (sid != null) {
                            viewModel.notePendingDetailRefresh(sid)
                            onNavigateToSignalDetail(
                                sid,
                                browseIds.takeIf { it.isNotEmpty() },
                                false,
                            )
                        }
                    }
                }
                val onToggleLike = remember(signal, viewModel) {
                    {
                        val sid = signal.signalId
                        if (sid != null) viewModel.toggleSignalLike(sid)
                    }
                }
                signalWaterfallCard.invoke(
                    (UserProfileSignalWaterfallCardArgs(
                        signal = signal,
                        profileNickname = nickname,
                        profileAvatar = avatar,
                        viewerMemberId = viewerId,
                        isFirstCard = firstGridItem,
                        likeBurstNonce = likeBurstNonce,
                        memberDisplayIdentityTags = stringListMap,
                        onOpenDetail = onOpenDetail,
                        onToggleLike = onToggleLike,
                        onMemberClick = onNavigateToUserProfile,
                    )),
                )
            }
        }
    }
}
