/*
 * Renders a full-height, searchable sheet for picking circles (groups), and draws nothing while
 * `visible` is false. The caller owns the group list, the loading and error state, and the set of
 * selected managed ids. The overlay keeps only the search text. It reports taps through onToggle,
 * onSelectNone and onDismiss. The trimmed query filters groups by name or effective managed id,
 * and the body then shows exactly one of a spinner, an error, an empty message or a lazy list.
 * Each row combines an avatar (image or initial), the name, an optional member count and a radio
 * mark.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.app.data.remote.ImGroupListItemDto
import com.belleria.app.data.remote.effectiveManagedGroupId
import com.belleria.app.ui.signalpublish.SignalPublishCirclePickerSpecs
import com.belleria.app.ui.signalpublish.SignalPublishPickerNoneButton
import com.belleria.core.ui.components.NcPrimaryActionButton

/**
 * Selection never changes inside this function: a row tap hands the whole dto to onToggle, and a
 * check mark appears only after the caller passes back a selectedManagedGroupIds set that contains
 * that group's id.
 */
@Composable
fun SignalPublishCirclePickerOverlay(
    visible: Boolean,
    groups: List<ImGroupListItemDto>,
    selectedManagedGroupIds: Set<String>,
    isLoading: Boolean,
    errorText: String?,
    allowNone: Boolean = false,
    onToggle: (ImGroupListItemDto) -> Unit,
    onSelectNone: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Because this return comes before the remember calls, their state leaves composition while
    // the overlay is hidden, so the search box is empty each time the overlay is shown again.
    if (!visible) return

    // The query is held locally and is never passed to the caller, so closing the overlay discards
    // the search.
    var query by remember(visible) { mutableStateOf("") }
    // Filtering reruns only when groups or query change. For example, the query "  ab " is trimmed
    // to "ab" and matches a name "Abc" or an id containing "AB", ignoring case. A query of only
    // spaces trims to empty and shows every group.
    val filtered = remember(groups, query) {
        val q = query.trim()
        if (q.isEmpty()) groups
        else groups.filter { g ->
            g.groupName.contains(q, ignoreCase = true) ||
                g.effectiveManagedGroupId().contains(q, ignoreCase = true)
        }
    }

    // The radius spec is a Dp, but this parameter takes an Int, so its value is truncated: 16.5
    // becomes 16.
    SignalPublishPickerOverlayScaffold(
        title = "关联圈子（最多3个）",
        onDismiss = onDismiss,
        sheetTopRadius = SignalPublishCirclePickerSpecs.sheetTopRadius.value.toInt(),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Padding before clip and background creates the outer margin, and the final padding
            // insets the text inside the rounded field.
            BasicTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = SignalPublishCirclePickerSpecs.rowPaddingH)
                    .padding(top = SignalPublishCirclePickerSpecs.searchMarginTop)
                    .height(SignalPublishCirclePickerSpecs.searchHeight)
                    .clip(RoundedCornerShape(SignalPublishCirclePickerSpecs.searchRadius))
                    .background(SignalPublishCirclePickerSpecs.searchBg)
                    .padding(horizontal = SignalPublishCirclePickerSpecs.searchPaddingH),
                textStyle = TextStyle(
                    color = SignalPublishCirclePickerSpecs.titleColor,
                    fontSize = SignalPublishCirclePickerSpecs.searchTextSize,
                ),
                singleLine = true,
                cursorBrush = SolidColor(SignalPublishCirclePickerSpecs.primary),
                decorationBox = { inner ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        // The placeholder checks the raw query, so typing a single space hides it
                        // even though the filter still treats that query as empty and shows all
                        // groups.
                        if (query.isEmpty()) {
                            Text(
                                text = "搜索圈子",
                                color = SignalPublishCirclePickerSpecs.searchPlaceholder,
                                fontSize = SignalPublishCirclePickerSpecs.searchTextSize,
                            )
                        }
                        inner()
                    }
                },
            )
            // weight(1f) gives this area all the height left between the search field and the
            // bottom bar, which keeps the bar pinned to the bottom even when the list is short.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                // Branch order sets priority: while isLoading is true, any errorText is hidden,
                // and an error hides both the empty message and the list.
                when {
                    isLoading -> {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(32.dp),
                                color = SignalPublishCirclePickerSpecs.primary,
                                strokeWidth = 2.dp,
                            )
                        }
                    }
                    errorText != null -> {
                        Text(
                            text = errorText,
                            modifier = Modifier.padding(
                                horizontal = SignalPublishCirclePickerSpecs.rowPaddingH,
                                vertical = 16.dp,
                            ),
                            color = Color(0xFFDC2626),
                            fontSize = 14.sp,
                        )
                    }
                    // The message tells apart a source list with no groups from a query that
                    // matched none of them.
                    filtered.isEmpty() -> {
                        Column {
                            Text(
                                text = if (groups.isEmpty()) "暂无可用圈子" else "无匹配圈子",
                                modifier = Modifier.padding(
                                    horizontal = SignalPublishCirclePickerSpecs.rowPaddingH,
                                    vertical = 16.dp,
                                ),
                                color = SignalPublishCirclePickerSpecs.memberCountColor,
                                fontSize = 14.sp,
                            )
                        }
                    }
                    else -> {
                        // The list fills the weighted box and scrolls on its own, so the search
                        // field and bottom bar stay in place.
                        LazyColumn(modifier = Modifier.fillMaxSize().padding(top = 8.dp)) {
                            items(
                                items = filtered,
                                // Fall back to the raw group id when no managed id is set
                                key = { g ->
                                    val id = g.effectiveManagedGroupId()
                                    if (id.isNotBlank()) id else g.groupID
                                },
                            ) { g ->
                                val id = g.effectiveManagedGroupId()
                                // Membership is checked only for non-blank ids, so a group without
                                // a managed id can still be tapped but never shows as selected
                                // here.
                                val selected = id.isNotBlank() && id in selectedManagedGroupIds
                                CirclePickerRow(
                                    dto = g,
                                    selected = selected,
                                    onClick = { onToggle(g) },
                                )
                            }
                        }
                    }
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(SignalPublishCirclePickerSpecs.sheetBg)
                    .padding(
                        start = SignalPublishCirclePickerSpecs.doneBarPaddingH,
                        top = SignalPublishCirclePickerSpecs.doneBarPaddingTop,
                        end = SignalPublishCirclePickerSpecs.doneBarPaddingH,
                        bottom = SignalPublishCirclePickerSpecs.doneBarPaddingBottom,
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // When the none button is present, both buttons carry weight 1f and split the row
                // width equally. Otherwise the done button fills the row alone.
                if (allowNone) {
                    SignalPublishPickerNoneButton(
                        onClick = onSelectNone,
                        modifier = Modifier.weight(1f),
                    )
                }
                // Done only dismisses, because each selection was already reported through
                // onToggle. It reuses the none button's height so the two buttons line up.
                NcPrimaryActionButton(
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f),
                    height = SignalPublishCirclePickerSpecs.noneButtonHeight,
                    shape = RoundedCornerShape(SignalPublishCirclePickerSpecs.doneRadius),
                    containerColor = SignalPublishCirclePickerSpecs.primary,
                ) {
                    Text(text = "完成")
                }
            }
        }
    }
}

/**
 * The whole row is the tap target. With enabled false, the click is turned off and the row is
 * drawn at 45% opacity. The default is true.
 */
@Composable
private fun CirclePickerRow(
    dto: ImGroupListItemDto,
    selected: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // A blank name falls back to a fixed label. The avatar also receives this resolved name, so
    // its initial never comes from an empty string.
    val name = dto.groupName.ifBlank { "未命名圈子" }
    // A null memberCount yields an empty string, which hides the count text below. A count of 8
    // becomes "(8人)".
    val countText = dto.memberCount?.let {
        "(${it}人)"
    } ?: ""

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(
                horizontal = SignalPublishCirclePickerSpecs.rowPaddingH,
                vertical = SignalPublishCirclePickerSpecs.rowMarginTop / 2,
            )
            .alpha(if (enabled) 1f else 0.45f),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(SignalPublishCirclePickerSpecs.rowGap),
    ) {
        // The avatar is a fixed size and is placed before the weighted name, so a long name is
        // ellipsized instead of pushing the count and radio out of the row.
        CirclePickerAvatar(faceUrl = dto.faceURL, name = name)
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            color = SignalPublishCirclePickerSpecs.titleColor,
            fontSize = SignalPublishCirclePickerSpecs.nameSize,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (countText.isNotEmpty()) {
            Text(
                text = countText,
                color = SignalPublishCirclePickerSpecs.memberCountColor,
                fontSize = SignalPublishCirclePickerSpecs.memberCountSize,
            )
        }
        CirclePickerRadio(selected = selected)
    }
}

/**
 * Draws the remote image when a non-blank URL is given. Otherwise it draws a tinted circle showing
 * the first character of the trimmed name, with a fixed character when the name is blank after
 * trimming.
 */
@Composable
private fun CirclePickerAvatar(faceUrl: String?, name: String) {
    // Trimming first means a URL made of spaces counts as missing and falls through to the
    // initial.
    val url = faceUrl?.trim().orEmpty()
    val label = name.trim().ifBlank { "圈" }
    if (url.isNotEmpty()) {
        // contentDescription is null because the name is already shown as text right beside the
        // avatar.
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier
                .size(SignalPublishCirclePickerSpecs.avatarSize)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
    } else {
        Box(
            modifier = Modifier
                .size(SignalPublishCirclePickerSpecs.avatarSize)
                .clip(CircleShape)
                .background(SignalPublishCirclePickerSpecs.avatarPlaceholder),
            contentAlignment = Alignment.Center,
        ) {
            // take(1) takes one UTF-16 char, so a name starting with a character outside the basic
            // plane shows only half of a surrogate pair.
            Text(
                text = label.take(1),
                color = SignalPublishCirclePickerSpecs.primary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * Draws the selection mark: a filled circle with a white check when selected, and a white circle
 * with a thin border when not.
 */
@Composable
private fun CirclePickerRadio(selected: Boolean) {
    Box(
        modifier = Modifier
            .size(SignalPublishCirclePickerSpecs.radioSize)
            .clip(CircleShape)
            .then(
                if (selected) {
                    Modifier.background(SignalPublishCirclePickerSpecs.radioSelected)
                } else {
                    Modifier
                        .background(Color.White)
                        .border(1.dp, SignalPublishCirclePickerSpecs.radioBorder, CircleShape)
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (selected) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = Color.White,
            )
        }
    }
}

/**
 * Formats a member count in parentheses. Null or negative counts give an empty string, 0 gives
 * "(0人)", and 42 gives "(42人)".
 */
fun circleMemberCountParentheses(count: Long?): String {
    return count?.takeIf { it >= 0L }?.let { "(${it}人)" }.orEmpty()
}
