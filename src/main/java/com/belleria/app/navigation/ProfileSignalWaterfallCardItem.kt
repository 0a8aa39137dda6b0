/*
 * Renders one profile signal as a waterfall card. The signal becomes a list item carrying the
 * profile's nickname and avatar. Opening stores that item in SignalDetailListSeed before calling
 * the detail callback, and an avatar click forwards the trimmed member id.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belleria.app.ui.signalpublish.SignalDetailListSeed
import com.belleria.app.ui.signalpublish.SignalFeedPalette
import com.belleria.app.ui.signalpublish.SignalWaterfallCard
import com.belleria.app.ui.signalpublish.toSignalItemForProfileList
import com.belleria.feature.profile.ui.UserProfileSignalWaterfallCardArgs

@Composable
internal fun ProfileSignalWaterfallCardItem(
    args: UserProfileSignalWaterfallCardArgs,
    palette: SignalFeedPalette,
) {
    val item = args.signal.toSignalItemForProfileList(
        authorNickname = args.profileNickname,
        authorAvatar = args.profileAvatar,
    )
    // The seed is written before onOpenDetail runs, so it is already stored when the callback
    // fires.
    val onOpen = remember(item, args) {
        {
            SignalDetailListSeed.put(item)
            args.onOpenDetail()
        }
    }
    val onAvatar = remember(args) {
        {
            val mid = args.signal.memberId?.trim().orEmpty()
            // A null or blank member id forwards no click.
            if (mid.isNotBlank()) args.onMemberClick(mid)
        }
    }
    // Only likeType 1 maps to "like"; null or any other value passes null.
    SignalWaterfallCard(
        signal = item,
        currentMemberId = args.viewerMemberId,
        likeAction = if ((args.signal.likeType ?: 0) == 1) "like" else null,
        palette = palette,
        isFirstCard = args.isFirstCard,
        tags = args.memberDisplayIdentityTags,
        onAction = args.onToggleLike,
        onClick = onOpen,
        onSecondaryAction = onAvatar,
    )
}
