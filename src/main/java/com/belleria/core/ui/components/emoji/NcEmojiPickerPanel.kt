/*
 * Shows a collapsible emoji keyboard: a row of category tabs, a divider, a scrollable emoji grid
 * for the chosen category, and a delete button floating over the grid's bottom-right corner. The
 * panel keeps only one piece of state, the index of the selected tab. Tapping a tab changes that
 * index, and the grid then recomposes with that category's emojis. Emoji taps and delete taps are
 * passed straight to the caller's callbacks, so the caller owns the text and the cursor.
 */
package com.belleria.core.ui.components.emoji

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Backspace
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun NcEmojiPickerPanel(
    visible: Boolean,
    onEmojiSelected: (String) -> Unit,
    onDeleteBeforeCursor: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Index into categories for the active tab, starting at 0. It is remembered outside
    // AnimatedVisibility, so hiding and re-showing the panel keeps the last tab. Because it uses
    // remember rather than rememberSaveable, it resets on configuration change.
    var selectedCategoryIndex by remember { mutableIntStateOf(0) }
    // Reads the catalog once per composition, so recompositions reuse the same list.
    val categories = remember { NcEmojiCatalog.categories }
    // Falls back to the first category if the index is out of range; if the catalog is empty,
    // first() throws NoSuchElementException.
    val currentCategory = categories.getOrNull(selectedCategoryIndex) ?: categories.first()

    // When visible becomes false, the content shrinks vertically and then leaves composition,
    // which also drops the tab and cell interaction sources.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = expandVertically(),
        exit = shrinkVertically()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(NcEmojiPickerSpecs.panelHeight)
                .background(NcEmojiPickerSpecs.panelBackground)
        ) {
            // Tab strip; it scrolls horizontally when the labels are wider than the panel.
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(NcEmojiPickerSpecs.tabHeight)
                    .padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Keys by category.id, so ids must be unique; Compose lazy lists throw on
                // duplicate keys.
                itemsIndexed(categories, key = { _, category -> category.id }) { index, category ->
                    val selected = index == selectedCategoryIndex
                    // Paired with indication = null, so taps give no ripple or highlight.
                    val interaction = remember { MutableInteractionSource() }
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable(
                                interactionSource = interaction,
                                indication = null,
                                onClick = { selectedCategoryIndex = index }
                            )
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = category.label,
                            color = if (selected) NcEmojiPickerSpecs.tabSelectedColor else NcEmojiPickerSpecs.tabUnselectedColor,
                            fontSize = NcEmojiPickerSpecs.tabFontSize,
                            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
                        )
                    }
                }
            }

            HorizontalDivider(color = NcEmojiPickerSpecs.dividerColor)

            // weight(1f) gives this box the fixed panel height minus the tab row and divider, and
            // the box lets the delete button overlap the grid.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                // The bottom content padding of deleteHit + 4.dp lets the last grid row scroll
                // clear of the overlaid delete button.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(NcEmojiPickerSpecs.gridColumns),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = 8.dp,
                        top = 8.dp,
                        end = 8.dp,
                        bottom = NcEmojiPickerSpecs.deleteHit + 4.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    val emojis = currentCategory.emojis
                    // The key joins category id, position and emoji, so a repeated emoji within
                    // one category still gets a unique key. For example, category id "a", index 3
                    // and emoji e give "a:3:e". Switching tabs also produces all-new keys.
                    itemsIndexed(emojis, key = { index, emoji -> "${currentCategory.id}:$index:$emoji" }) { _, emoji ->
                        val interaction = remember { MutableInteractionSource() }
                        Box(
                            modifier = Modifier
                                .size(NcEmojiPickerSpecs.cellSize)
                                .clip(RoundedCornerShape(8.dp))
                                .clickable(
                                    interactionSource = interaction,
                                    indication = null,
                                    onClick = { onEmojiSelected(emoji) }
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = emoji,
                                fontSize = NcEmojiPickerSpecs.emojiFontSize,
                                textAlign = TextAlign.Center,
                                modifier = Modifier.heightIn(min = NcEmojiPickerSpecs.cellSize)
                            )
                        }
                    }
                }

                val deleteInteraction = remember { MutableInteractionSource() }
                // Declared after the grid, so it draws on top of it. The padding comes before
                // size, so it acts as an outer margin and the tappable square stays deleteHit
                // wide.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 10.dp, bottom = 8.dp)
                        .size(NcEmojiPickerSpecs.deleteHit)
                        .clip(RoundedCornerShape(NcEmojiPickerSpecs.deleteCornerRadius))
                        .background(NcEmojiPickerSpecs.deleteBackground)
                        .clickable(
                            interactionSource = deleteInteraction,
                            indication = null,
                            onClick = onDeleteBeforeCursor
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The content description is the accessibility label that screen readers
                    // announce for the button.
                    Icon(
                        imageVector = Icons.AutoMirrored.Outlined.Backspace,
                        contentDescription = "删除",
                        modifier = Modifier.size(NcEmojiPickerSpecs.deleteIcon),
                        tint = NcEmojiPickerSpecs.deleteIconTint
                    )
                }
            }
        }
    }
}
