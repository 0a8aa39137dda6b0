/*
 * Renders one row of a lazy topic list and toggles that row's topic id in a selection set held in
 * a caller-supplied MutableState. The row looks up its item by index. Whether the id starts with
 * "custom:" decides its label, color and weight. It then draws the label, a radio indicator and a
 * divider. Because selection lives in the shared state, each write to it recomposes the rows that
 * read it.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belleria.app.data.model.TopicSearchItemDto
import com.belleria.app.ui.signalpublish.SignalPublishTopicPickerSpecs

/** 话题列表中的单行：名称、选中状态与分隔线；点击切换选中。 */
@Composable
internal fun LazyItemScope.TopicPickerItemContent(
    items: List<TopicSearchItemDto>,
    selectedIds: MutableState<Set<String>>,
    index: Int,
) {
    // The index must lie within items; an out-of-range index throws.
    val item = items[index]
    // The trimmed name is used only for display; selection is keyed on topicId.
    val name = item.name.trim()
    // Ids with the "custom:" prefix show as a create entry, but they select and deselect like any
    // other id.
    val isCustom = item.topicId.startsWith("custom:")
    // The click lambda captures this value, so each toggle depends on recomposition after the
    // previous write.
    val selected = item.topicId in selectedIds.value

    // The toggle assigns a new Set instead of mutating the old one, so the state sees a change.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = {
                selectedIds.value =
                    if (selected) selectedIds.value - item.topicId else selectedIds.value + item.topicId
            })
            .padding(horizontal = SignalPublishTopicPickerSpecs.sheetPaddingH),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The first row gets 0.dp top padding so the list starts flush; every later row gets
        // topicRowTop.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = if (index == 0) 0.dp else SignalPublishTopicPickerSpecs.topicRowTop),
            contentAlignment = Alignment.TopStart,
        ) {
            // The 32.dp end padding keeps long names from running under the radio anchored at
            // CenterEnd.
            Text(
                text = if (isCustom) "+ 创建 \"$name\"" else "#$name",
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(end = 32.dp),
                color =
                    if (isCustom) {
                        Color(0xFF535DFF)
                    } else {
                        SignalPublishTopicPickerSpecs.titleColor
                    },
                fontSize = SignalPublishTopicPickerSpecs.topicTextSize,
                fontWeight = if (isCustom) FontWeight.Medium else FontWeight.Normal,
            )
            // The radio only shows the state; clicks are handled by the whole Column.
            TopicPickerRadio(
                selected = selected,
                modifier = Modifier.align(Alignment.CenterEnd),
            )
        }
        // The divider is drawn under every row, including the last.
        HorizontalDivider(
            modifier = Modifier.padding(top = SignalPublishTopicPickerSpecs.topicRowTop),
            thickness = SignalPublishTopicPickerSpecs.dividerThickness,
            color = SignalPublishTopicPickerSpecs.dividerColor,
        )
    }
}
