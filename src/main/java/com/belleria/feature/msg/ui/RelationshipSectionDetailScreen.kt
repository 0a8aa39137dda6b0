/*
 * Renders one relationship section as a single scrolling column: a status-bar spacer, an entry
 * card showing the section title and count, a fixed gap, then either an empty-state message or the
 * section's cards. The caller supplies the section model and both callbacks. The entry card calls
 * onBack, and each card tap passes its own model to onItemClick. Bottom padding adds the
 * navigation-bar inset to the shared extra list padding so the last card clears the system bar.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.feature.msg.ui.components.MessageEmptyState
import com.belleria.feature.msg.ui.components.MessageHomeListCardStyle
import com.belleria.feature.msg.ui.components.RelationshipCardItem
import com.belleria.feature.msg.ui.components.RelationshipSectionEntryCard
import com.belleria.feature.msg.ui.components.RelationshipSectionEntryChevron
import com.belleria.feature.msg.ui.model.RelationshipItemUiModel
import com.belleria.feature.msg.ui.model.RelationshipSectionUiModel

@Composable
fun RelationshipSectionDetailScreen(
    section: RelationshipSectionUiModel,
    onBack: () -> Unit,
    onItemClick: (RelationshipItemUiModel) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The bottom padding follows the current navigation-bar inset, so a taller bar pushes the
    // list's end up by the same amount.
    val bottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = bottomInset + MessageHomeListCardStyle.messageHomeLazyListBottomExtraPadding),
    ) {
        item { MessageTopActionBar() }
        item {
            // The back chevron with onBack makes this card the way out of the detail view; a title
            // "Friends" with countText "12" reads "Friends · 12".
            RelationshipSectionEntryCard(
                titleWithCount = "${section.title} · ${section.countText}",
                chevron = RelationshipSectionEntryChevron.Back,
                onClick = onBack,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        item { MessageConversationListGap() }
        // An empty item list replaces the cards with a single placeholder entry.
        if (section.items.isEmpty()) {
            // The placeholder text puts a fixed "none yet" prefix before the section title and
            // uses the card inset horizontally.
            item { MessageEmptyState("暂无${section.title}", Modifier.padding(horizontal = MessageHomeListCardStyle.horizontalInset, vertical = 24.dp)) }
        } else {
            // All cards sit in one lazy entry and are composed together, not as separate lazy
            // rows.
            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    section.items.forEach { item ->
                        RelationshipCardItem(item = item, onClick = { onItemClick(item) })
                    }
                }
            }
        }
    }
}

/** Keeps the first card below the status bar. */
@Composable
private fun MessageTopActionBar() {
    Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
}

/** Space between the section entry card and the conversation cards. */
@Composable
private fun MessageConversationListGap() {
    Spacer(Modifier.height(12.dp))
}
