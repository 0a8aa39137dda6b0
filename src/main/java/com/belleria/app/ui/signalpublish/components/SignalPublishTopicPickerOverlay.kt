/*
 * Renders a bottom-sheet topic picker with a search field, a scrollable list of selectable topic
 * rows and a done button. Typing updates the local query and passes the text to onSearch, so the
 * caller may replace items. The list shows items filtered by the query, with a custom topic built
 * from the query placed first when no listed name equals it. Selection is kept in a set of ids
 * plus a map of picked listed topics, so picks survive when items changes. The done button turns
 * these into one list for onTopicsSelected and then calls onDismiss.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp

import com.belleria.app.data.model.TopicSearchItemDto
import com.belleria.app.ui.signalpublish.SignalPublishTopicPickerSpecs
import com.belleria.core.ui.components.NcPrimaryActionButton

/**
 * 话题选择浮层。
 *
 * 输入查询时调用 [onSearch]，并在本地按名称过滤列表；查询不匹配已有话题时在列表顶部加入自定义话题。
 * 完成时回调 [items] 中已选中的话题，若未选中任何话题则回退为由查询构造的自定义话题，随后 [onDismiss]。
 */
@Composable
fun SignalPublishTopicPickerOverlay(
    visible: Boolean,
    items: List<TopicSearchItemDto>,
    onDismiss: () -> Unit,
    onSearch: (String) -> Unit,
    onTopicsSelected: (List<TopicSearchItemDto>) -> Unit,
) {
    // Returning before any remember call means the query and selection state leave composition
    // while hidden, so reopening starts with an empty query and nothing selected.
    if (!visible) return
    var query by remember(visible) { mutableStateOf("") }
    var selectedIds by remember(visible) { mutableStateOf(emptySet<String>()) }
    var selectedItems by remember(visible) { mutableStateOf(mapOf<String, TopicSearchItemDto>()) }
    // The query is trimmed and a leading # is removed before matching, so " #ab " keeps every item
    // whose name contains "ab" in any case; a blank query keeps all items.
    val filtered = remember(items, query) {
        val norm = query.trim().removePrefix("#").trim()
        if (norm.isEmpty()) items else items.filter { it.name.contains(norm, ignoreCase = true) }
    }
    // This is null unless the query names a topic that no item matches exactly, ignoring case.
    val customTopic = remember(items, query) { customTopicFromQuery(items, query) }
    // Rows with blank names are dropped. The custom topic is put at the top only when no remaining
    // row already has its id.
    val displayItems = remember(filtered, customTopic) {
        val valid = filtered.filter { it.name.trim().isNotEmpty() }
        if (customTopic != null && valid.none { it.topicId == customTopic.topicId }) {
            listOf(customTopic) + valid
        } else {
            valid
        }
    }

    SignalPublishPickerOverlayScaffold(
        title = "#话题",
        onDismiss = onDismiss,
        sheetTopRadius = SignalPublishTopicPickerSpecs.sheetTopRadius.value.toInt(),
    ) {
        // Each keystroke updates query and calls onSearch. Filtering runs locally on whatever
        // items holds now, so the list changes before the caller sends new items.
        BasicTextField(
            value = query,
            onValueChange = {
                query = it
                onSearch(it)
            },
            singleLine = true,
            textStyle = androidx.compose.ui.text.TextStyle(
                color = SignalPublishTopicPickerSpecs.titleColor,
                fontSize = SignalPublishTopicPickerSpecs.searchTextSize,
            ),
            cursorBrush = SolidColor(Color(0xFF535DFF)),
            decorationBox = { inner ->
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
                    // The placeholder shows only while the query is empty. The input is drawn
                    // after it inside the same box.
                    if (query.isEmpty()) {
                        Text(
                            text = "搜索更多话题",
                            color = SignalPublishTopicPickerSpecs.searchPlaceholder,
                            fontSize = SignalPublishTopicPickerSpecs.searchTextSize,
                        )
                    }
                    inner()
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SignalPublishTopicPickerSpecs.sheetPaddingH)
                .padding(top = SignalPublishTopicPickerSpecs.searchMarginTop)
                .height(SignalPublishTopicPickerSpecs.searchHeight)
                .clip(RoundedCornerShape(SignalPublishTopicPickerSpecs.searchRadius))
                .background(SignalPublishTopicPickerSpecs.searchBg)
                .padding(horizontal = SignalPublishTopicPickerSpecs.searchPaddingH),
        )
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(top = SignalPublishTopicPickerSpecs.topicFirstRowTop),
        ) {
            // Keys join topicId and name, so rows that share an id but have different names still
            // get separate keys.
            itemsIndexed(
                displayItems,
                key = { index, it -> "${it.topicId}\u0001${it.name}" },
            ) { index, item ->
                val selected = selectedIds.contains(item.topicId)
                // The last row gets no divider.
                JexlRowCell(
                    showDivider = index < displayItems.lastIndex,
                    dividerColor = SignalPublishTopicPickerSpecs.dividerColor,
                    horizontalPadding = SignalPublishTopicPickerSpecs.sheetPaddingH,
                    onClick = {
                        selectedIds = if (selected) {
                            // Deselecting removes the topic from both the id set and the
                            // picked-topic map, so it is not returned later from either source.
                            selectedItems = selectedItems - item.topicId
                            selectedIds - item.topicId
                        } else {
                            // The current custom topic is not stored in selectedItems, so that map
                            // only ever holds listed topics, and the done button builds the custom
                            // topic afresh from the query.
                            if (item != customTopic) selectedItems = selectedItems + (item.topicId to item)
                            selectedIds + item.topicId
                        }
                    },
                ) {
                    Text(
                        text = "#${item.name}",
                        color = SignalPublishTopicPickerSpecs.titleColor,
                        fontSize = SignalPublishTopicPickerSpecs.topicTextSize,
                        modifier = Modifier.weight(1f),
                    )
                    TopicPickerRadio(selected)
                }
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(
                    horizontal = SignalPublishTopicPickerSpecs.doneBarPaddingH,
                    vertical = SignalPublishTopicPickerSpecs.doneBarPaddingTop,
                ),
        ) {
            // Topics in the current items come first in list order; a listed topic picked before a
            // newer search replaced the items follows, kept from when it was picked. The custom
            // topic is returned only when no listed topic is selected, whether or not its row was
            // ticked.
            NcPrimaryActionButton(
                onClick = {
                    val inList = items.filter { it.topicId in selectedIds }
                    val fromList = inList + selectedItems.values.filter { picked -> inList.none { it.topicId == picked.topicId } }
                    onTopicsSelected(
                        when {
                            fromList.isNotEmpty() -> fromList
                            customTopic != null -> listOf(customTopic)
                            else -> emptyList()
                        },
                    )
                    onDismiss()
                },
                modifier = Modifier.fillMaxWidth(),
                height = 48.dp,
                shape = RoundedCornerShape(SignalPublishTopicPickerSpecs.doneRadius),
                containerColor = SignalPublishTopicPickerSpecs.primary,
            ) {
                Text(text = "完成", fontSize = SignalPublishTopicPickerSpecs.doneTextSize)
            }
        }
    }
}

/**
 * Draws a 20dp selection circle: filled with the primary color and a white 12dp check when
 * selected, otherwise white with a grey 1dp ring.
 */
@Composable
internal fun TopicPickerRadio(
    selected: Boolean,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied first, so any size or padding it sets comes before the
    // fixed 20dp size and the circular clip.
    val circle = modifier
        .size(20.dp)
        .clip(CircleShape)
        .then(
            if (selected) {
                Modifier.background(SignalPublishTopicPickerSpecs.primary)
            } else {
                Modifier
                    .background(Color.White)
                    .border(1.dp, Color(0xFFD1D5DB), CircleShape)
            },
        )
    // The icon is only composed when selected, so the unselected circle stays empty.
    Box(modifier = circle, contentAlignment = Alignment.Center) {
        if (selected) {
            Icon(
                Icons.Default.Check,
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(12.dp),
            )
        }
    }
}

/**
 * Builds the custom topic from the query. For " #Kotlin " it trims to "#Kotlin", strips the # to
 * get name "Kotlin", and returns id "custom:kotlin" unless some item is already named "kotlin" in
 * any case.
 */
private fun customTopicFromQuery(list: List<TopicSearchItemDto>, query: String): TopicSearchItemDto? {
    val raw = query.trim()
    // A blank query, or one that is only # and spaces, gives no custom topic.
    if (raw.isEmpty()) return null
    val name = raw.removePrefix("#").trim()
    if (name.isEmpty()) return null
    // This check uses whole-name equality while the list filter uses contains, so a query of "kot"
    // still offers a custom topic next to a listed "Kotlin".
    if (list.any { it.name.equals(name, ignoreCase = true) }) return null
    // The id is lowercased but the name keeps the typed case, so "Kotlin" and "KOTLIN" give the
    // same id and share one selection entry.
    val id = "custom:${name.lowercase()}"
    return TopicSearchItemDto(
        topicId = id,
        name = name,
    )
}
