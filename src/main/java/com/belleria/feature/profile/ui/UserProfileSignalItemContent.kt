/*
 * Renders one item of the profile signal grid, using the supplied waterfall card when there is one
 * and a ProfileSignalCard otherwise. Both branches read the current profile state for each item
 * and build open and like callbacks. The callbacks are remembered against the signal, the view
 * model and the navigation inputs, so recomposition reuses them until one of those changes.
 * Opening a signal first marks a pending detail refresh in the view model and then navigates.
 * Liking toggles the like through the view model. Both actions do nothing for a signal without an
 * id.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.core.network.api.SenseNetProfileDto
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.feature.profile.UserProfileViewModel
import com.belleria.feature.profile.ui.components.ProfileSignalCard

/**
 * Grid item content for a single profile signal: the waterfall card when one is supplied,
 * otherwise the default [ProfileSignalCard].
 */
internal class UserProfileSignalItemContent(
    private val displayedSignals: List<SenseNetSignalDto>,
    private val signalWaterfallCard: (@Composable (UserProfileSignalWaterfallCardArgs) -> Unit)?,
    private val memberId: String,
    private val viewModel: UserProfileViewModel,
    private val onNavigateToSignalDetail: (String, List<String>?, Boolean) -> Unit,
    private val browseIds: List<String>,
    private val viewerMemberId: String,
    private val onNavigateToUserProfile: (String) -> Unit,
    private val profileState: State<SenseNetProfileDto?>,
    private val likeBurstNonceState: State<Map<String, Int>>,
    private val memberIdentityTagsState: State<Map<String, List<String>>>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyGridItemScope,
        index: Int,
    ) {
        // The index must lie within displayedSignals, or this lookup throws.
        val s = displayedSignals[index]
        if (signalWaterfallCard != null) {
            // Outer gutter: left column (even index) pads start, right column (odd index) pads end.
            Box(
                modifier =
                    Modifier.padding(
                        start = if (index % 2 == 0) 12.dp else 0.dp,
                        end = if (index % 2 == 1) 12.dp else 0.dp,
                    ),
            ) {
                // Nickname and avatar come from the loaded profile and stay null until it is
                // available.
                val b = profileState.value
                val resolvedMemberNick = b?.nickname
                val resolvedMemberAvatar = b?.avatar
                // Only the first grid item is marked as the cover.
                val isCoverWaterfall = index == 0
                val localLikeBurstNonceMap = likeBurstNonceState.value
                val sid2 = s.signalId
                // A null signal id is looked up under the empty-string key, and a missing entry
                // gives a nonce of 0.
                val localLikeBurstNonceForCard = localLikeBurstNonceMap[sid2.orEmpty()] ?: 0
                val localMemberIdentityTagsMap = memberIdentityTagsState.value
                val onOpen =
                    remember(s, viewModel, onNavigateToSignalDetail, browseIds) {
                        {
                            val sid = s.signalId
                            if (sid != null) {
                                viewModel.notePendingDetailRefresh(sid)
                                // ifEmpty sends null instead of an empty list, so browseIds []
                                // gives null, while ["a", "b"] is passed unchanged.
                                onNavigateToSignalDetail(sid, browseIds.ifEmpty { null }, false)
                            }
                        }
                    }
                // Unlike onOpen, this is not keyed on the navigation inputs, since liking only
                // calls the view model.
                val onLike =
                    remember(s, viewModel) {
                        { s.signalId?.let { viewModel.toggleSignalLike(it) }; Unit }
                    }
                signalWaterfallCard.invoke(
                    UserProfileSignalWaterfallCardArgs(
                        s,
                        resolvedMemberNick,
                        resolvedMemberAvatar,
                        viewerMemberId,
                        isCoverWaterfall,
                        localLikeBurstNonceForCard,
                        localMemberIdentityTagsMap,
                        onOpen,
                        onLike,
                        onNavigateToUserProfile,
                    ),
                )
            }
        } else {
            // The card gets the profile's memberId, not viewerMemberId, along with the profile
            // nickname.
            val b = profileState.value
            val mNick = b?.nickname
            val mId = memberId
            // A signal counts as liked only when likeType is exactly 1, and any other value shows
            // as not liked.
            val liked = s.likeType == 1
            val onOpen2 =
                remember(s, viewModel, onNavigateToSignalDetail, browseIds) {
                    {
                        val sid = s.signalId
                        if (sid != null) {
                            viewModel.notePendingDetailRefresh(sid)
                            onNavigateToSignalDetail(sid, browseIds.ifEmpty { null }, false)
                        }
                    }
                }
            // Same rule as the waterfall branch: a signal with no id toggles nothing, and the
            // lambda returns Unit explicitly.
            val onLike2 =
                remember(s, viewModel) {
                    {
                        val sid = s.signalId
                        if (sid != null) {
                            viewModel.toggleSignalLike(sid)
                        }
                        Unit
                    }
                }
            // The same inset is applied on all four sides, unlike the waterfall branch, which pads
            // only the outer side of each column.
            ProfileSignalCard(
                s,
                mNick,
                mId,
                liked,
                false,
                onOpen2,
                onLike2,
                Modifier.padding(
                    start = UserProfileSignalGridInset,
                    top = UserProfileSignalGridInset,
                    end = UserProfileSignalGridInset,
                    bottom = UserProfileSignalGridInset,
                ),
            )
        }
    }
}
