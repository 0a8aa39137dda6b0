/*
 * Renders one browse-history entry as a signal waterfall card with the palette given at
 * construction. The entry is converted into a signal item, and the card's clicks are wired to
 * detail and author navigation.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.Composable
import com.belleria.app.ui.signalpublish.SignalDetailListSeed
import com.belleria.app.ui.signalpublish.SignalFeedPalette
import com.belleria.app.ui.signalpublish.SignalWaterfallCard
import com.belleria.app.ui.signalpublish.toSignalItemForBrowseHistory
import com.belleria.feature.profile.ui.history.BrowseHistorySignalWaterfallCardArgs

internal class BrowseHistorySignalCardSlot(
    private val palette: SignalFeedPalette,
) {
    @Composable
    operator fun invoke(args: BrowseHistorySignalWaterfallCardArgs) {
        val card = args.card
        val item = card.toSignalItemForBrowseHistory()
        // A click stores the converted item in the detail seed before calling the open-detail
        // callback, so the detail screen can read it. The secondary action forwards the author id
        // only when the trimmed id is not blank.
        SignalWaterfallCard(
            signal = item,
            palette = palette,
            isFirstCard = args.isFirstCard,
            onClick = {
                SignalDetailListSeed.put(item)
                args.onOpenDetail()
            },
            onSecondaryAction = {
                val id = card.authorMemberId.trim()
                if (id.isNotBlank()) args.onMemberClick(id)
            },
        )
    }
}
