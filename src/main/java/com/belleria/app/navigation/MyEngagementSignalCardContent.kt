/*
 * Draws one engagement-hub signal as a waterfall card: the DTO becomes a profile-list item, and
 * the click callbacks are remembered closures over the card args.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belleria.app.ui.signalpublish.SignalDetailListSeed
import com.belleria.app.ui.signalpublish.SignalFeedPalette
import com.belleria.app.ui.signalpublish.SignalWaterfallCard
import com.belleria.app.ui.signalpublish.toSignalItemForProfileList
import com.belleria.feature.profile.ui.engagement.ProfileEngagementHubSignalCardArgs

internal class MyEngagementSignalCardContent(
    private val palette: SignalFeedPalette,
) {
    @Composable
    operator fun invoke(args: ProfileEngagementHubSignalCardArgs) {
        val item = args.signal.toSignalItemForProfileList()
        val openDetail = remember(item, args) {
            {
                // The item is put into the detail list seed before onOpenDetail runs, so it is
                // already stored when the caller's open action fires.
                SignalDetailListSeed.put(item)
                args.onOpenDetail()
            }
        }
        val openMember = remember(args) {
            {
                // A null or whitespace-only member id is dropped, so onMemberClick gets only a
                // trimmed, non-blank id, e.g. " m1 " becomes "m1".
                val mid = args.signal.memberId?.trim().orEmpty()
                if (mid.isNotBlank()) args.onMemberClick(mid)
            }
        }
        // likeAction is "like" only when likeType is 1; any other value, null included, passes
        // null.
        SignalWaterfallCard(
            signal = item,
            currentMemberId = args.viewerMemberId,
            likeAction = if (args.signal.likeType == 1) "like" else null,
            palette = palette,
            isFirstCard = args.isFirstCard,
            tags = args.memberDisplayIdentityTags,
            onClick = openDetail,
            onSecondaryAction = openMember,
        )
    }
}
