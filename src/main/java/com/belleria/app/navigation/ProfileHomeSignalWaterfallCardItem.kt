/*
 * Adapts one profile signal to the shared waterfall card, building the displayed item with the
 * profile owner's nickname and avatar and using the light palette.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.Composable
import com.belleria.app.ui.signalpublish.SignalDetailListSeed
import com.belleria.app.ui.signalpublish.SignalFeedPalette
import com.belleria.app.ui.signalpublish.SignalWaterfallCard
import com.belleria.app.ui.signalpublish.toSignalItemForProfileList
import com.belleria.feature.profile.ui.UserProfileSignalWaterfallCardArgs

@Composable
internal fun ProfileHomeSignalWaterfallCardItem(args: UserProfileSignalWaterfallCardArgs) {
    val item = args.signal.toSignalItemForProfileList(args.profileNickname, args.profileAvatar)
    val viewer = args.viewerMemberId
    // A likeType of 1 becomes the "like" action, and any other value passes null.
    val likedByViewerType = if (args.signal.likeType == 1) "like" else null
    // On click, the item is seeded into SignalDetailListSeed before onOpenDetail runs.
    SignalWaterfallCard(
        signal = item,
        currentMemberId = viewer,
        likeAction = likedByViewerType,
        palette = SignalFeedPalette.Light,
        isFirstCard = args.isFirstCard,
        tags = args.memberDisplayIdentityTags,
        onAction = args.onToggleLike,
        onClick = {
            SignalDetailListSeed.put(item)
            args.onOpenDetail()
        },
    )
}
