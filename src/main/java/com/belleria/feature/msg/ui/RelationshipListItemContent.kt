/*
 * Draws one row of a lazy relationship list by index, either as a section-letter header or as a
 * contact or chat row. The index is looked up in the same items list the caller supplies, so it
 * must be inside that list's bounds. Clicks on item rows go through a remembered
 * RelationshipItemClick, so the onClick value stays the same across recompositions.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belleria.feature.msg.ui.model.RelationshipItemUiModel
import com.belleria.feature.msg.ui.theme.RelationshipListSpecs

internal class RelationshipListItemContent(
    private val items: List<RelationshipListRow>,
    private val onItemClick: (RelationshipItemUiModel) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        when (item) {
            is RelationshipListRow.Header -> {
                // Only a header at index 0 gets the extra top space. Index 0 uses
                // firstSectionTopPadding plus sectionPaddingTop, while a header at index 5 uses
                // 0.dp plus sectionPaddingTop.
                val topPadding = if (index == 0) {
                    RelationshipListSpecs.firstSectionTopPadding
                } else {
                    0.dp
                }

                Text(
                    text = item.letter,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = RelationshipListSpecs.sectionPaddingStart,
                            top = topPadding + RelationshipListSpecs.sectionPaddingTop,
                            bottom = RelationshipListSpecs.sectionPaddingBottom,
                        ),
                    color = RelationshipListSpecs.sectionLetterColor,
                    fontSize = RelationshipListSpecs.sectionLetterSize,
                    fontWeight = FontWeight.Bold,
                )
            }

            is RelationshipListRow.Item -> {
                val model = item.model
                // Only group chats show a member count in their row.
                val isGroupChat = item.model.isGroupChat
                // Keying on onItemClick and item rebuilds the click object only when one of them
                // changes. Otherwise RelationshipAlphabetRow receives the same onClick instance.
                val onRowClick = remember(onItemClick, item) {
                    RelationshipItemClick(
                        onItemClick = onItemClick,
                        row = item,
                    )
                }
                RelationshipAlphabetRow(
                    model = model,
                    showMemberCount = isGroupChat,
                    onClick = onRowClick,
                )
            }
        }
    }
}
