/*
 * Renders one relationship section of the messages screen as a column. It chooses one of three
 * layouts by checking, in order, whether the section is flagged to show as a detail entry, whether
 * its item list is empty, and otherwise lists every item. The header text joins the title and
 * count text with a middle dot. Item taps go to onItemClick with the tapped item, while the entry
 * card uses the optional onEntryClick.
 */
package com.belleria.feature.msg.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.ui.model.RelationshipItemUiModel
import com.belleria.feature.msg.ui.model.RelationshipSectionUiModel

@Composable
fun MessageRelationshipSection(
    section: RelationshipSectionUiModel,
    onItemClick: (RelationshipItemUiModel) -> Unit,
    modifier: Modifier = Modifier,
    onEntryClick: (() -> Unit)? = null
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Shown as a single entry card; it is only clickable when an entry handler is given.
        if (section.homeDisplayAsDetailEntry) {
            RelationshipSectionEntryCard(
                titleWithCount = "${section.title} · ${section.countText}",
                chevron = RelationshipSectionEntryChevron.Forward,
                onClick = { onEntryClick?.invoke() },
                modifier = Modifier.fillMaxWidth(),
                enabled = onEntryClick != null
            )
            // Returning here skips the header and the list, so the entry card alone stands for the
            // section.
            return@Column
        }

        Text(
            text = "${section.title} · ${section.countText}",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            color = NcColors.messageTitle,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
        if (section.items.isEmpty()) {
            Box(modifier = Modifier.fillMaxWidth()) {
                // The placeholder text is built from the section title, so each empty section
                // names itself.
                MessageEmptyState(
                    text = "暂无${section.title}",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp)
                )
            }
            return@Column
        }
        // Items stack flush with no spacing, unlike the outer 10 dp gaps, so only the 1 dp
        // dividers separate them.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top
        ) {
            section.items.forEachIndexed { index, item ->
                RelationshipCardItem(
                    item = item,
                    onClick = { onItemClick(item) }
                )
                // Dividers go only between items: with three items, indices 0 and 1 get one each,
                // giving two dividers and none after the last.
                if (index != section.items.lastIndex) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(NcColors.messageDivider)
                    )
                }
            }
        }
    }
}
