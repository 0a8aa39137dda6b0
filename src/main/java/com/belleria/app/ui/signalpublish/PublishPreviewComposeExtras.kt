/*
 * Builds the Compose pieces of the post-publish screen: a toolbar of pill chips for the body
 * editor, a row that shows the linked offline activity, and two picker sheets. One sheet links an
 * offline activity to the post and the other inserts an online activity into the body. Each picker
 * loads its list once from SignalPublishViewModel inside a LaunchedEffect and filters it in memory
 * by a trimmed, case-insensitive query. It keeps the chosen row's trimmed id in local state and,
 * on confirm, passes the matched item to onPick before calling onDismiss. Both sheets draw their
 * entries with the shared search field, selectable row, cover and radio composables.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.belleria.app.data.model.SignalLinkedRef
import com.belleria.app.ui.signalpublish.components.SignalPublishPickerOverlayScaffold
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.lumi.data.GoPlayActivityItemDto
import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityDto

/** 发布页正文编辑区工具栏（话题 / 用户 / 玩法 + 完成） */
@Composable
fun PublishBodyTopicAtToolbar(
    onTopicClick: () -> Unit,
    onMentionClick: () -> Unit,
    onActivityClick: () -> Unit,
    onDoneClick: () -> Unit
) {
    // These colours and the shape are built once and passed to all four chips so they look the
    // same. The 完成 chip differs only in using labelPrimary for its hint colour too.
    val labelPrimary = NcColors.messageTitle.copy(alpha = 0.88f)
    val labelHint = NcColors.messageSubtitle
    val chipSurface = NcColors.signalPublishInfoCardBg
    val chipBorder = NcColors.signalPublishBorder.copy(alpha = 0.55f)
    val chipShape = RoundedCornerShape(50.dp)
    val chipSpacing = 10.dp

    // The row takes 98% of the width, and this Box centres it, which leaves an equal narrow margin
    // on each side.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(0.98f)
                .padding(top = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(chipSpacing)
        ) {
            PublishToolbarChip(
                primary = "#",
                rest = "话题",
                primaryColor = labelPrimary,
                hintColor = labelHint,
                surfaceColor = chipSurface,
                borderColor = chipBorder,
                shape = chipShape,
                onClick = onTopicClick
            )
            PublishToolbarChip(
                primary = "@",
                rest = "用户",
                primaryColor = labelPrimary,
                hintColor = labelHint,
                surfaceColor = chipSurface,
                borderColor = chipBorder,
                shape = chipShape,
                onClick = onMentionClick
            )
            PublishToolbarChip(
                primary = "&",
                rest = "玩法",
                primaryColor = labelPrimary,
                hintColor = labelHint,
                surfaceColor = chipSurface,
                borderColor = chipBorder,
                shape = chipShape,
                onClick = onActivityClick
            )
            // The weighted spacer takes all leftover width, which pushes the 完成 chip to the right
            // end. Arrangement.spacedBy still puts a 10dp gap on both sides of the spacer.
            Spacer(modifier = Modifier.weight(1f))
            // An empty primary makes the label draw an empty first Text followed by " 完成", so this
            // chip's text starts with a space.
            PublishToolbarChip(
                primary = "",
                rest = "完成",
                primaryColor = labelPrimary,
                hintColor = labelPrimary,
                surfaceColor = chipSurface,
                borderColor = chipBorder,
                shape = chipShape,
                onClick = onDoneClick
            )
        }
    }
}

/**
 * Draws one chip as a fixed 30dp-high bordered pill. The whole Surface is the click target, and
 * the label is centred inside 12dp of horizontal padding.
 */
@Composable
private fun PublishToolbarChip(
    primary: String,
    rest: String,
    primaryColor: Color,
    hintColor: Color,
    surfaceColor: Color,
    borderColor: Color,
    shape: RoundedCornerShape,
    onClick: () -> Unit
) {
    Surface(
        modifier = Modifier.height(30.dp).clickable(onClick = onClick),
        shape = shape,
        color = surfaceColor,
        border = BorderStroke(1.dp, borderColor)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            ToolbarTopicBarLabel(
                primary = primary,
                rest = rest,
                primaryColor = primaryColor,
                hintColor = hintColor
            )
        }
    }
}

@Composable
private fun ToolbarTopicBarLabel(
    primary: String,
    rest: String,
    primaryColor: Color,
    hintColor: Color
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The primary symbol is slightly larger and bolder than the rest text. This makes "#", "@"
        // and "&" stand out from the word after them.
        Text(
            text = primary,
            color = primaryColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
        // A space is always added in front of rest, so "#" and "话题" read as "# 话题". The space is
        // added even when primary is empty.
        Text(
            text = " $rest",
            color = hintColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
fun PublishLinkedActivityRow(
    linked: List<SignalLinkedRef>,
    onOpenPicker: () -> Unit,
    onClear: () -> Unit
) {
    // act is the display text for the current offline-activity link. 未选择活动 is passed to the helper
    // as the fallback text.
    val act = SignalPublishLinkedRefs.offlineActivitySettingsDisplayText(linked, "未选择活动")
    val padHorizontal = 4.dp
    val padVertical = 8.dp

    // The whole row opens the picker. The 清除 button inside it handles its own click for clearing.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable(onClick = onOpenPicker)
            .padding(horizontal = padHorizontal, vertical = padVertical),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = "选择线下活动：",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = SignalListCardSpecs.ListMetaTextSize,
            lineHeight = SignalListCardSpecs.ListAuthorLineHeight
        )
        Text(
            text = act,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = SignalListCardSpecs.ListBodyTextSize,
            fontWeight = FontWeight.Normal,
            lineHeight = SignalListCardSpecs.ListBodyLineHeight,
            modifier = Modifier.weight(1f)
        )
        // The clear button appears only when linked holds a ref of type "offlineActivity".
        // Otherwise the row shows just the text and the arrow.
        if (SignalPublishLinkedRefs.firstLinkedRefOfType(linked, "offlineActivity") != null) {
            TextButton(onClick = onClear) { Text("清除") }
        }
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = "选择活动",
            modifier = Modifier.padding(start = padHorizontal),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

@Composable
private fun ActivityPickerSearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The decorationBox shows the 搜索活动 placeholder only while query is empty. inner() is drawn
    // after the placeholder, so the cursor and the typed text sit on top of it in the same Box.
    BasicTextField(
        value = query,
        onValueChange = onQueryChange,
        singleLine = true,
        textStyle = TextStyle(
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 14.sp
        ),
        cursorBrush = SolidColor(SocialDesignTokens.PRIMARY600),
        decorationBox = { inner ->
            Box(contentAlignment = Alignment.CenterStart) {
                if (query.isEmpty()) {
                    Text(text = "搜索活动", color = Color(0xFF8991A2), fontSize = 14.sp)
                }
                inner()
            }
        },
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Color(0xFFF5F8FD))
            .padding(horizontal = 14.dp)
    )
}

/**
 * Returns the first non-blank entry of titleImages, or else the first non-blank entry of pictures,
 * or else null. For example, titleImages ["", " "] with pictures ["a.jpg"] gives "a.jpg". The
 * value is not trimmed here; ActivityPickerCover trims it later.
 */
internal fun GoPlayActivityItemDto.publishCoverUrl(): String? =
    titleImages?.firstOrNull { it.isNotBlank() }
        ?: pictures?.firstOrNull { it.isNotBlank() }

@Composable
fun PublishActivityPickerSheet(
    viewModel: SignalPublishViewModel,
    onDismiss: () -> Unit,
    onPick: (SignalLinkedRef?) -> Unit
) {
    // loading starts as true, so the spinner shows before the first fetch has even started.
    var loading by remember { mutableStateOf(true) }
    var rows by remember { mutableStateOf<List<GoPlayActivityItemDto>>(emptyList()) }
    var searchQuery by remember { mutableStateOf("") }
    // The initial selection is the trimmed id of the post's current offlineActivity ref, or null
    // if that ref is missing or blank. remember has no key, so this value is read only once. Later
    // changes to uiState do not reset it while the sheet stays composed.
    var selectedId by remember {
        mutableStateOf(
            SignalPublishLinkedRefs.firstLinkedRefOfType(
                viewModel.uiState.value.linkedRefs,
                "offlineActivity"
            )?.id?.trim()?.takeIf { it.isNotEmpty() }
        )
    }
    // The Unit key runs this fetch once each time the sheet enters composition. loading turns
    // false only after activitiesForPublish returns and rows has been set.
    LaunchedEffect(Unit) {
        loading = true
        rows = viewModel.activitiesForPublish()
        loading = false
    }

    // The filter is recomputed only when rows or searchQuery change. It checks the trimmed query
    // against both name and geoName. For example, " park " becomes "park" and matches a row whose
    // geoName is "Central Park".
    val filteredRows = remember(rows, searchQuery) {
        val q = searchQuery.trim()
        if (q.isEmpty()) {
            rows
        } else {
            rows.filter { item ->
                item.name.orEmpty().contains(q, ignoreCase = true) ||
                    item.geoName.orEmpty().contains(q, ignoreCase = true)
            }
        }
    }
    // A null selection reports "no activity" and closes the sheet. Otherwise the id is matched
    // against the trimmed activityID.
    fun confirmSelection() {
        val id = selectedId
        if (id == null) {
            onPick(null)
            onDismiss()
        } else {
            // rows is searched as well as filteredRows, so a row selected earlier is still found
            // after a new query hides it. If the id matches no loaded row (for example, a preset
            // id that is not in the list), neither callback runs and the sheet stays open.
            val item = (filteredRows + rows).firstOrNull { it.activityID.trim() == id }
            val ref = item?.let { SignalPublishLinkedRefs.fromGoPlayActivity(id, it.name) }
            if (ref != null) {
                onPick(ref)
                onDismiss()
            }
        }
    }
    SignalPublishPickerOverlayScaffold(
        title = "选择线下活动",
        onDismiss = onDismiss
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 28.dp)
        ) {
            val listGap = 12.dp
            // There are three states: a spinner while loading, a prompt when nothing was loaded,
            // and otherwise the search field with the list.
            if (loading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
            } else if (rows.isEmpty()) {
                Text(
                    text = "去我的活动里发起或报名活动吧",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(vertical = 16.dp)
                )
            } else {
                ActivityPickerSearchField(
                    query = searchQuery,
                    onQueryChange = { searchQuery = it },
                    modifier = Modifier.padding(top = 4.dp)
                )
                Spacer(modifier = Modifier.height(listGap))
                // The search returned no matches, but rows is not empty. The search field stays
                // visible so the user can change the query.
                if (filteredRows.isEmpty()) {
                    Text(
                        text = "未找到符合要求的活动",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp)
                    )
                } else {
                    // The list is capped at 360dp high and scrolls inside the sheet past that
                    // height.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 360.dp)
                    ) {
                        // Keys use the untrimmed activityID, while selection compares trimmed ids.
                        // LazyColumn needs unique keys, so each loaded row needs a distinct
                        // activityID.
                        items(filteredRows.size, key = { idx -> filteredRows[idx].activityID }) { idx ->
                            val a = filteredRows[idx]
                            val id = a.activityID.trim()
                            ActivityPickerSelectableRow(
                                label = a.name.orEmpty().trim(),
                                coverUrl = a.publishCoverUrl(),
                                selected = selectedId == id,
                                onClick = { selectedId = id }
                            )
                        }
                    }
                }
            }
            // The button row sits outside the state branches, so it shows even while loading or
            // when the list is empty.
            Spacer(modifier = Modifier.height(listGap))
            val buttonGap = 12.dp
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(buttonGap)
            ) {
                // This button ignores selectedId. It always reports null, which unlinks the
                // activity, and then closes the sheet.
                SignalPublishPickerNoneButton(
                    onClick = {
                        selectedId = null
                        onPick(null)
                        onDismiss()
                    },
                    modifier = Modifier.weight(1f)
                )
                // The confirm button reuses the height and corner radius of the none button, so
                // the two halves of the row match.
                NcPrimaryActionButton(
                    onClick = ::confirmSelection,
                    modifier = Modifier.weight(1f),
                    height = SignalPublishCirclePickerSpecs.noneButtonHeight,
                    shape = RoundedCornerShape(SignalPublishCirclePickerSpecs.noneChipRadius),
                    containerColor = SocialDesignTokens.PRIMARY600
                ) {
                    Text("确定")
                }
            }
        }
    }
}

/** Picker sheet for inserting an online activity (&玩法) into the post body. */
@Composable
fun PublishBodyActivityPickerSheet(
    viewModel: SignalPublishViewModel,
    onDismiss: () -> Unit,
    onPick: (OnlineActivityDto?) -> Unit
) {
    // Unlike the offline picker, nothing is preselected here. A selection exists only after the
    // user taps a row.
    var loading by remember { mutableStateOf(true) }
    var rows by remember { mutableStateOf<List<OnlineActivityDto>>(emptyList()) }
    var selectedId by remember { mutableStateOf<String?>(null) }
    var searchQuery by remember { mutableStateOf("") }

    LaunchedEffect(Unit) {
        loading = true
        rows = viewModel.onlineActivitiesForBodyInsert()
        loading = false
    }

    val filteredRows = remember(rows, searchQuery) {
        val q = searchQuery.trim()
        if (q.isEmpty()) {
            rows
        } else {
            rows.filter { item ->
                item.title.orEmpty().contains(q, ignoreCase = true)
            }
        }
    }

    // With no selection, confirm does nothing, and no null is reported. A row's id is its trimmed
    // onlineActivityID, falling back to its trimmed h5Url when that is empty. For example,
    // onlineActivityID "  " with h5Url " x " gives "x".
    fun confirmSelection() {
        val id = selectedId
        if (id != null) {
            // Rows without an online activity id are identified by their H5 URL.
            val item = (filteredRows + rows).firstOrNull { row ->
                val rowId = row.onlineActivityID?.trim().orEmpty()
                    .ifEmpty { row.h5Url?.trim().orEmpty() }
                rowId == id
            }
            // If the id is no longer found in either list, the sheet stays open and no callback
            // runs.
            if (item != null) {
                onPick(item)
                onDismiss()
            }
        }
    }

    SignalPublishPickerOverlayScaffold(
        title = "&玩法",
        onDismiss = onDismiss
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 28.dp)
        ) {
            val sectionGap = 12.dp
            // The branches are checked in order, so loading wins even when rows still holds an
            // older list.
            when {
                loading -> {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
                }

                rows.isEmpty() -> {
                    Text(
                        text = "暂无可用活动",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(vertical = 16.dp)
                    )
                }

                else -> {
                    ActivityPickerSearchField(
                        query = searchQuery,
                        onQueryChange = { searchQuery = it }
                    )
                    Spacer(modifier = Modifier.height(sectionGap))
                    if (filteredRows.isEmpty()) {
                        Text(
                            text = "未找到符合要求的活动",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 16.dp)
                        )
                    } else {
                        // weight(1f) lets the list fill the height left in the column above the
                        // confirm button, instead of using a fixed cap.
                        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                            // The key is built the same way as the selection id. Rows with neither
                            // an id nor a URL all get "" as their key, so each row needs one of
                            // the two for the keys to stay unique.
                            items(filteredRows.size, key = { filteredRows[it].let { r -> r.onlineActivityID.orEmpty().trim().ifEmpty { r.h5Url.orEmpty().trim() } } }) { idx ->
                                val a = filteredRows[idx]
                                val id = a.onlineActivityID.orEmpty().trim().ifEmpty { a.h5Url.orEmpty().trim() }
                                ActivityPickerSelectableRow(
                                    label = a.title.orEmpty().trim(),
                                    coverUrl = a.thumbnailUrl?.trim().takeIf { !it.isNullOrEmpty() },
                                    selected = selectedId == id,
                                    onClick = { selectedId = id }
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(sectionGap))
                        // The confirm button exists only in the list branch. It cannot be tapped
                        // while loading, when nothing was loaded, or when the filter matches no
                        // rows. This sheet has no "none" button.
                        NcPrimaryActionButton(
                            onClick = ::confirmSelection,
                            modifier = Modifier.fillMaxWidth(),
                            height = 48.dp,
                            shape = RoundedCornerShape(50.dp),
                            containerColor = SocialDesignTokens.PRIMARY600
                        ) {
                            Text("确定")
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws the 不关联 button. The size, colours, border and text style all come from
 * SignalPublishCirclePickerSpecs. clip comes before background and clickable, so the fill and the
 * press feedback stay inside the rounded shape.
 */
@Composable
fun SignalPublishPickerNoneButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .height(SignalPublishCirclePickerSpecs.noneButtonHeight)
            .clip(RoundedCornerShape(SignalPublishCirclePickerSpecs.noneChipRadius))
            .background(SignalPublishCirclePickerSpecs.noneChipBg)
            .border(
                SignalPublishCirclePickerSpecs.noneChipBorderWidth,
                SignalPublishCirclePickerSpecs.noneChipBorder,
                RoundedCornerShape(SignalPublishCirclePickerSpecs.noneChipRadius)
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "不关联",
            color = SignalPublishCirclePickerSpecs.noneChipText,
            fontSize = SignalPublishCirclePickerSpecs.noneChipFontSize,
            fontWeight = SignalPublishCirclePickerSpecs.noneChipFontWeight
        )
    }
}

/**
 * The whole row is one click target. The label is weighted so that a long title shrinks the text
 * area rather than pushing the radio off the row.
 */
@Composable
internal fun ActivityPickerSelectableRow(
    label: String,
    coverUrl: String?,
    selected: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        ActivityPickerCover(coverUrl)
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 15.sp,
            modifier = Modifier.weight(1f)
        )
        ActivityPickerRadio(selected)
    }
}

/**
 * Trims the URL first. A blank or null URL shows a 16dp Photo icon on the light 50dp tile.
 * Otherwise the image is loaded through MediaUrlUtils with the AvatarSmall usage and cropped to
 * fill the rounded tile.
 */
@Composable
private fun ActivityPickerCover(coverUrl: String?) {
    val u = coverUrl?.trim().orEmpty()
    Box(
        modifier = Modifier
            .size(50.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0xFFF5F8FD)),
        contentAlignment = Alignment.Center
    ) {
        if (u.isNotEmpty()) {
            AsyncImage(
                model = MediaUrlUtils.processedImageUrl(u, MediaUrlUtils.SignalImageUsage.AvatarSmall),
                contentDescription = null,
                modifier = Modifier
                    .size(50.dp)
                    .clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop
            )
        } else {
            Icon(
                Icons.Default.Photo,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color(0xFFC7CED9)
            )
        }
    }
}

/**
 * The circle is clipped before the background is drawn. A selected radio is a filled
 * primary-coloured disc with a centred 8dp white dot. An unselected radio is white with a 1dp grey
 * ring.
 */
@Composable
private fun ActivityPickerRadio(selected: Boolean) {
    Box(
        modifier = Modifier
            .size(22.dp)
            .clip(CircleShape)
            .then(
                if (selected) {
                    Modifier.background(SocialDesignTokens.PRIMARY600)
                } else {
                    Modifier.background(Color.White).border(1.dp, Color(0xFF8991A2), CircleShape)
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        if (selected) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(Color.White)
            )
        }
    }
}
