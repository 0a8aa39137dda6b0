/*
 * Shows a modal picker in which the user searches mention candidates, ticks any number of them,
 * and confirms a list back to the caller. The picker keeps its own query and selection state, and
 * both start empty whenever it becomes visible. Typing narrows the current `items` locally and
 * also forwards the text to `onSearch`, so the caller may replace `items` while the local filter
 * keeps narrowing whatever list is current. The selection is a map keyed by member id that
 * survives both filtering and list replacement; the done button merges it with `items` into the
 * result and then closes the picker. `MentionRadio` and `MentionAvatar` draw each row's check mark
 * and avatar, and `SignalDetailMentionPickerBottomSheet` only forwards its arguments here.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.belleria.app.data.model.MentionCandidateItem
import com.belleria.app.ui.signalpublish.SignalPublishMentionPickerSpecs
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.components.NcPrimaryActionButton

@Composable
fun SignalPublishMentionPickerOverlay(
    visible: Boolean,
    items: List<MentionCandidateItem>,
    isLoading: Boolean = false,
    officialId: String = "",
    onDismiss: () -> Unit,
    onSearch: (String) -> Unit,
    onDone: (List<MentionCandidateItem>) -> Unit,
) {
    // Returning before the `remember` calls drops the query and selection from composition while
    // hidden, so reopening starts with no text and nothing picked.
    if (!visible) return
    var query by remember(visible) { mutableStateOf("") }
    var selectedItems by remember(visible) { mutableStateOf(mapOf<String, MentionCandidateItem>()) }
    // Recomputed only when `items` or `query` changes. Example: the query " ann " trims to "ann",
    // which keeps a nickname "Joanna" or a member id "ANN42" because matching ignores case. A
    // blank query keeps every item.
    val filtered = remember(items, query) {
        val normalized = query.trim()
        if (normalized.isEmpty()) {
            items
        } else {
            items.filter { item ->
                item.nickname.contains(normalized, ignoreCase = true) ||
                    item.memberId.contains(normalized, ignoreCase = true)
            }
        }
    }
    // An empty or blank official id marks no row as official. Only the official id is trimmed;
    // member ids are compared as they are.
    val normalizedOfficialId = officialId.trim()
    SignalPublishPickerOverlayScaffold(
        title = "@用户",
        onDismiss = onDismiss,
        sheetTopRadius = SignalPublishMentionPickerSpecs.sheetTopRadius.value.toInt(),
    ) {
        // The local filter follows each keystroke, while `onSearch` receives the untrimmed text,
        // so a caller's reload and the local filter can both narrow the list.
        BasicTextField(
            value = query,
            onValueChange = {
                query = it
                onSearch(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = SignalPublishMentionPickerSpecs.searchMarginH,
                    top = SignalPublishMentionPickerSpecs.searchMarginTop,
                    end = SignalPublishMentionPickerSpecs.searchMarginH,
                )
                .height(SignalPublishMentionPickerSpecs.searchHeight)
                .clip(RoundedCornerShape(SignalPublishMentionPickerSpecs.searchRadius))
                .background(SignalPublishMentionPickerSpecs.searchBg)
                .padding(horizontal = SignalPublishMentionPickerSpecs.searchPaddingH),
            textStyle = TextStyle(
                color = SignalPublishMentionPickerSpecs.titleColor,
                fontSize = SignalPublishMentionPickerSpecs.searchTextSize,
            ),
            singleLine = true,
            cursorBrush = SolidColor(SignalPublishMentionPickerSpecs.primary),
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The hint depends on the raw query, so a query of only spaces hides it even
                    // though the filter treats that query as blank.
                    if (query.isEmpty()) {
                        Text(
                            text = "搜索昵称或成员 ID",
                            style = TextStyle(
                                color = SignalPublishMentionPickerSpecs.subtitleColor,
                                fontSize = SignalPublishMentionPickerSpecs.searchTextSize,
                            ),
                        )
                    }
                    innerTextField()
                }
            },
        )

        // `weight(1f)` lets the list take the height left between the search field and the done
        // bar.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(top = SignalPublishMentionPickerSpecs.rowMarginTop),
        ) {
            // The loading row appears only while loading with no items at all. A reload over an
            // existing list keeps showing the old rows, and an empty filter result with items
            // present shows nothing.
            if (isLoading && items.isEmpty()) {
                item { LoadingErrorPlaceholderSnippet(message = "加载中…") }
            }
            // Member ids serve as lazy-list keys, so they must be unique within `items`. Example:
            // with the official id "m1", the row for m1 named "Bell" is titled "「Bell」官方账号", and
            // every other row is just "「Bell」".
            items(filtered, key = { it.memberId }) { item ->
                val isOfficial = normalizedOfficialId.isNotEmpty() &&
                    item.memberId == normalizedOfficialId
                SelectableListItemRow(
                    selected = item.memberId in selectedItems,
                    title = if (isOfficial) "「${item.nickname}」官方账号" else "「${item.nickname}」",
                    selectionLeadingContent = {
                        MentionRadio(checked = item.memberId in selectedItems)
                    },
                    avatarContent = {
                        MentionAvatar(item = item)
                    },
                    onClick = {
                        selectedItems = if (item.memberId in selectedItems) {
                            // `selectedItems` is keyed by member id, so tapping toggles membership
                            // and no id can be added twice.
                            selectedItems - item.memberId
                        } else {
                            // The item object is stored as it was at tap time. The done button
                            // returns this snapshot if a later reload drops the member from
                            // `items`.
                            selectedItems + (item.memberId to item)
                        }
                    },
                    rowPadding = PaddingValues(
                        horizontal = SignalPublishMentionPickerSpecs.rowPaddingH,
                        vertical = SignalPublishMentionPickerSpecs.rowPaddingV,
                    ),
                    titleColor = SignalPublishMentionPickerSpecs.rowNameColor,
                    titleFontSize = SignalPublishMentionPickerSpecs.rowNameSize,
                    descriptionColor = SignalPublishMentionPickerSpecs.rowHintColor,
                    descriptionFontSize = SignalPublishMentionPickerSpecs.rowHintSize,
                )
            }
        }

        // Example: `items` is [A, B, C], the user picked C, and X was picked from an earlier list.
        // The result is [C, X], because C is found in `items` and X is appended from the snapshot.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(SignalPublishMentionPickerSpecs.sheetBg)
                .padding(
                    start = SignalPublishMentionPickerSpecs.doneBarPaddingH,
                    top = SignalPublishMentionPickerSpecs.doneBarPaddingTop,
                    end = SignalPublishMentionPickerSpecs.doneBarPaddingH,
                    bottom = SignalPublishMentionPickerSpecs.doneBarPaddingBottom,
                ),
        ) {
            // The result is taken from `items`, not `filtered`, so a picked member hidden by the
            // current query is still returned. A picked member no longer in `items`, for example
            // after a search reload replaced the list, is kept from when it was picked. Members in
            // `items` come first in list order, the others follow in tap order, and `onDismiss`
            // always runs after `onDone`.
            NcPrimaryActionButton(
                onClick = {
                    val inList = items.filter { it.memberId in selectedItems }
                    onDone(inList + selectedItems.values.filter { picked -> inList.none { it.memberId == picked.memberId } })
                    onDismiss()
                },
                modifier = Modifier.fillMaxWidth(),
                height = 48.dp,
                shape = RoundedCornerShape(SignalPublishMentionPickerSpecs.doneRadius),
                containerColor = SignalPublishMentionPickerSpecs.primary,
            ) {
                MentionDoneLabelSnippet()
            }
        }
    }
}

/**
 * Draws a filled circle with a white check when checked, and a white circle with a 1 dp border
 * otherwise. The clip runs before the background, so both states stay round.
 */
@Composable
private fun MentionRadio(checked: Boolean) {
    Box(
        modifier = Modifier
            .size(SignalPublishMentionPickerSpecs.radioSize)
            .clip(CircleShape)
            .then(
                if (checked) {
                    Modifier.background(SignalPublishMentionPickerSpecs.radioSelected)
                } else {
                    Modifier
                        .background(Color.White)
                        .border(1.dp, SignalPublishMentionPickerSpecs.radioBorder, CircleShape)
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (checked) {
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
 * A non-blank avatar URL is trimmed and passed through `processedImageUrl` with the small-avatar
 * usage, then cropped into a circle. A blank URL falls back to an initial on a placeholder circle
 * of the same size.
 */
@Composable
private fun MentionAvatar(item: MentionCandidateItem) {
    val avatar = item.avatar.trim()
    if (avatar.isNotEmpty()) {
        AsyncImage(
            model = MediaUrlUtils.processedImageUrl(avatar, MediaUrlUtils.SignalImageUsage.AvatarSmall),
            contentDescription = null,
            modifier = Modifier
                .size(SignalPublishMentionPickerSpecs.avatarSize)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
    } else {
        Box(
            modifier = Modifier
                .size(SignalPublishMentionPickerSpecs.avatarSize)
                .clip(CircleShape)
                .background(SignalPublishMentionPickerSpecs.avatarPlaceholder),
            contentAlignment = Alignment.Center,
        ) {
            // Example: the nickname "bell" shows "B", and an empty nickname shows "?".
            Text(
                text = item.nickname.firstOrNull()?.uppercaseChar()?.toString() ?: "?",
                color = SignalPublishMentionPickerSpecs.primary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * Forwards every argument unchanged to `SignalPublishMentionPickerOverlay`. Unlike the overlay's
 * `officialId`, `officialMemberId` has no default here, so callers must supply it.
 */
@Composable
fun SignalDetailMentionPickerBottomSheet(
    visible: Boolean,
    items: List<MentionCandidateItem>,
    officialMemberId: String,
    isLoading: Boolean = false,
    onDismiss: () -> Unit,
    onSearch: (String) -> Unit,
    onDone: (List<MentionCandidateItem>) -> Unit,
) {
    SignalPublishMentionPickerOverlay(
        visible = visible,
        items = items,
        isLoading = isLoading,
        officialId = officialMemberId,
        onDismiss = onDismiss,
        onSearch = onSearch,
        onDone = onDone,
    )
}
