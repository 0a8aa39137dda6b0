/*
 * Shows a full-screen list of relationship items for one RelationshipListKind, grouped under
 * letter headings, with a tappable letter index on the right edge. The screen reads state from
 * RelationshipListViewModel and shows a spinner, an empty message or the list body. The body
 * flattens the alphabet sections into one row list and builds a letter-to-row map from it. That
 * map and the shared LazyListState connect the index column to the list: a tap on a letter scrolls
 * the list to that letter's header row.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belleria.core.common.text.AlphabetSection
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarShapeKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.RelationshipListViewModel
import com.belleria.feature.msg.ui.model.RelationshipItemUiModel
import com.belleria.feature.msg.ui.model.RelationshipListKind
import com.belleria.feature.msg.ui.model.groupMemberCountLabel
import com.belleria.feature.msg.ui.theme.RelationshipListSpecs

import kotlinx.coroutines.launch

/**
 * The view model is created through a factory built from kind, so each kind gets its own instance
 * for the owning ViewModelStore.
 */
@Composable
fun RelationshipAlphabetListScreen(
    kind: RelationshipListKind,
    onBack: () -> Unit,
    onSearch: () -> Unit,
    onItemClick: (RelationshipItemUiModel) -> Unit,
    model: RelationshipListViewModel = viewModel(factory = RelationshipListViewModel.Factory(kind)),
) {
    // Collection pauses while the lifecycle is below STARTED, so state updates stop while the
    // screen is not visible.
    val state by model.state.collectAsStateWithLifecycle()
    Box(Modifier.fillMaxSize().background(RelationshipListSpecs.pageBackground)) {
        // Scaffold window insets are zeroed, so Scaffold adds no system-bar padding itself. The
        // top bar applies status-bar padding and the list adds navigation-bar bottom padding
        // instead.
        Scaffold(
            topBar = { RelationshipListTopBar(kind.navTitle, onBack, onSearch) },
            containerColor = RelationshipListSpecs.pageBackground,
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
        ) { padding ->
            Box(
                Modifier.fillMaxSize().padding(padding).background(RelationshipListSpecs.pageBackground),
            ) {
                // Loading is checked first, so an empty section list during loading shows the
                // spinner and not the empty text.
                when {
                    state.isLoading -> CircularProgressIndicator(
                        Modifier.align(Alignment.TopCenter).padding(top = 80.dp),
                        color = NcColors.messagePrimary,
                    )

                    // This branch is reached only when loading has finished and no sections exist.
                    // The body below therefore always gets at least one section.
                    state.alphabetSections.isEmpty() -> Text(
                        kind.emptyText,
                        Modifier.align(Alignment.Center),
                        color = RelationshipListSpecs.memberCountColor,
                        fontSize = RelationshipListSpecs.emptyTextSize,
                    )

                    else -> RelationshipAlphabetListBody(state.alphabetSections, onItemClick)
                }
            }
        }
    }
}

@Composable
private fun RelationshipListTopBar(title: String, onBack: () -> Unit, onSearch: () -> Unit) {
    // The background sits on the outer Column and statusBarsPadding on the inner Box, so the
    // top-bar colour extends behind the status bar while the content stays below it.
    Column(
        Modifier
            .fillMaxWidth()
            .background(RelationshipListSpecs.topBarBackground),
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(
                    horizontal = RelationshipListSpecs.topBarHorizontalPadding,
                    vertical = RelationshipListSpecs.topBarVerticalPadding,
                )
                .height(RelationshipListSpecs.topBarContentHeight),
        ) {
            NcBackButton(
                onBack,
                Modifier.align(Alignment.CenterStart),
                tint = RelationshipListSpecs.titleColor,
                size = RelationshipListSpecs.backTouchSize,
                iconSize = RelationshipListSpecs.backIconSize,
            )
            Text(
                title,
                Modifier.align(Alignment.Center),
                color = RelationshipListSpecs.titleColor,
                fontSize = RelationshipListSpecs.topBarTitleSize,
                fontWeight = FontWeight.SemiBold,
            )
            // The touch box is sized separately from the icon inside it, so the clickable area can
            // be larger than the drawn glyph.
            Box(
                Modifier
                    .align(Alignment.CenterEnd)
                    .size(RelationshipListSpecs.searchTouchSize)
                    .clickable(onClick = onSearch),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Default.Search,
                    contentDescription = "搜索",
                    modifier = Modifier.size(RelationshipListSpecs.searchIconSize),
                    tint = RelationshipListSpecs.titleColor,
                )
            }
        }
    }
}

@Composable
private fun RelationshipAlphabetListBody(
    sections: List<AlphabetSection<RelationshipItemUiModel>>,
    onItemClick: (RelationshipItemUiModel) -> Unit,
) {
    // Each section adds its header and then its items. For example, sections A[x, y] and B[z] give
    // [Header A, Item x, Item y, Header B, Item z].
    val flatRows = remember(sections) {
        buildList {
            for (s in sections) {
                add(RelationshipListRow.Header(s.letter))
                s.items.forEach { add(RelationshipListRow.Item(it)) }
            }
        }
    }
    // Index letters keep section order, which is also the top-to-bottom order the tap mapping
    // assumes.
    val letters = remember(sections) { sections.map { it.letter } }
    // Each header letter maps to its row position. With the example above, this gives A→0 and B→3.
    // If a letter repeats, toMap keeps its last position.
    val letterToIndex = remember(flatRows) {
        flatRows.mapIndexedNotNull { i, row ->
            if (row is RelationshipListRow.Header) {
                row.letter to i
            } else {
                null
            }
        }.toMap()
    }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    Box(Modifier.fillMaxSize().background(RelationshipListSpecs.pageBackground)) {
        // The end padding leaves room for the letter index column, which is drawn over the right
        // side of the same Box.
        LazyColumn(
            Modifier
                .fillMaxSize()
                .background(RelationshipListSpecs.pageBackground)
                .padding(end = RelationshipListSpecs.listEndPaddingForIndex),
            state = listState,
            contentPadding = PaddingValues(bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() + RelationshipListSpecs.listBottomExtra),
        ) {
            // Lazy list keys must be distinct across all rows. Header keys get an "h_" prefix, and
            // item ids must not repeat across sections.
            itemsIndexed(
                flatRows,
                key = { _, row ->
                    when (row) {
                        is RelationshipListRow.Header -> "h_${row.letter}"
                        is RelationshipListRow.Item -> row.model.id
                    }
                },
            ) { _, row ->
                when (row) {
                    is RelationshipListRow.Header -> {
                        // indexOf searches flatRows linearly on each composition of a header. Only
                        // the row at position 0 has no previous row, so only the first header gets
                        // isFirst.
                        val prev = flatRows.getOrNull(flatRows.indexOf(row) - 1)
                        RelationshipAlphabetSectionHeader(row.letter, isFirst = prev == null)
                    }

                    is RelationshipListRow.Item -> {
                        // The row position is looked up again to find what follows it. next is
                        // null only for the last row in the whole list.
                        val idx = flatRows.indexOf(row)
                        val next = flatRows.getOrNull(idx + 1)
                        RelationshipAlphabetRow(
                            row.model,
                            showMemberCount = row.model.useRoundedSquareAvatar,
                            onClick = { onItemClick(row.model) },
                        )
                        // A divider follows every item except the final one, including an item
                        // that is followed by the next section's header.
                        if (next != null) {
                            HorizontalDivider(
                                thickness = RelationshipListSpecs.dividerThickness,
                                color = RelationshipListSpecs.dividerColor,
                                modifier = Modifier.padding(
                                    start = RelationshipListSpecs.dividerStartPadding,
                                    end = RelationshipListSpecs.rowPaddingHorizontal,
                                ),
                            )
                        }
                    }
                }
            }
        }
        // Letter index: a tap maps its y offset to a letter line and scrolls to that section header.
        Column(
            Modifier
                .align(Alignment.CenterEnd)
                .padding(end = RelationshipListSpecs.indexMarginEnd)
                .fillMaxHeight()
                .width(RelationshipListSpecs.indexTouchWidth)
                .pointerInput(letters, letterToIndex) {
                    // The tap y, measured from the top of the centred letters, is divided by the
                    // line height and clamped into the letter range.
                    // For example, with a 14 px line and y = 30, the result is 30 / 14 = 2.14,
                    // which truncates to 2, the third letter. Taps past either end resolve to the
                    // first or last letter.
                    detectTapGestures { off ->
                        val lineH = RelationshipListSpecs.indexLineHeight.toPx()
                        // The letters are centred vertically, so the blank space above them is
                        // half of the height that the letters do not use. The mapping holds only
                        // while each rendered letter line is exactly indexLineHeight tall.
                        // pointerInput restarts when letters or letterToIndex change, so this
                        // handler never reads stale lists.
                        val top = (size.height - letters.size * lineH) / 2f
                        // A tap above the letters gives a negative quotient. toInt truncates it
                        // toward zero, and coerceIn keeps the result inside 0..letters.size - 1.
                        // That range is valid because letters is non-empty whenever the body is
                        // shown.
                        val lineIdx = ((off.y - top) / lineH).toInt()
                            .coerceIn(0, letters.size - 1)
                        // After the clamp this lookup always succeeds while letters is non-empty.
                        // The fallback only ends the tap handler.
                        val letter = letters.getOrNull(lineIdx) ?: return@detectTapGestures
                        // scrollToItem suspends, so it runs in the composition-bound scope and
                        // jumps to the header without animating.
                        letterToIndex[letter]?.let { t -> scope.launch { listState.scrollToItem(t) } }
                    }
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The letters are drawn in the same order the tap mapping indexes, one Text per line.
            letters.forEach { letter ->
                Text(
                    letter,
                    color = RelationshipListSpecs.indexLetterColor,
                    fontSize = RelationshipListSpecs.indexLetterSize,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 14.sp,
                )
            }
        }
    }
}

/** Letter heading of one alphabet section; the first section gets extra top padding. */
@Composable
private fun RelationshipAlphabetSectionHeader(letter: String, isFirst: Boolean) {
    // The top padding is the normal section padding plus firstSectionTopPadding, which is added
    // only for the header at row 0.
    Text(
        text = letter,
        modifier = Modifier.padding(
            start = RelationshipListSpecs.sectionPaddingStart,
            top = RelationshipListSpecs.sectionPaddingTop + if (isFirst) RelationshipListSpecs.firstSectionTopPadding else 0.dp,
            bottom = RelationshipListSpecs.sectionPaddingBottom,
        ),
        color = RelationshipListSpecs.sectionLetterColor,
        fontSize = RelationshipListSpecs.sectionLetterSize,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * This row is internal so other screens can reuse it. The caller decides whether a member count
 * may appear.
 */
@Composable
internal fun RelationshipAlphabetRow(model: RelationshipItemUiModel, showMemberCount: Boolean, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = RelationshipListSpecs.rowPaddingHorizontal, vertical = RelationshipListSpecs.rowPaddingVertical),
        horizontalArrangement = Arrangement.spacedBy(RelationshipListSpecs.rowAvatarTextGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar kind follows useRoundedSquareAvatar: GROUP when it is true and USER
        // otherwise. The drawn shape is CIRCLE in both cases.
        if (model.avatarIdentity != null) {
            NcAvatar(
                model.title,
                if (model.useRoundedSquareAvatar) NcAvatarKind.GROUP else NcAvatarKind.USER,
                identity = model.avatarIdentity,
                size = NcAvatarSize.LIST,
                shapeKind = NcAvatarShapeKind.CIRCLE,
            )
        } else {
            // Without an avatar identity, a blank of the same list avatar size keeps titles
            // aligned with rows that have avatars.
            Spacer(Modifier.size(NcAvatarSize.LIST.value))
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(RelationshipListSpecs.memberCountGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title is limited to one line, so long names do not grow the row height.
            Text(
                model.title,
                color = RelationshipListSpecs.nameColor,
                fontSize = RelationshipListSpecs.nameSize,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )
            if (showMemberCount) {
                // The label can be null. In that case only the title is shown, even when
                // showMemberCount is true.
                val cnt = model.groupMemberCountLabel()
                if (cnt != null) {
                    Text(
                        cnt,
                        color = RelationshipListSpecs.memberCountColor,
                        fontSize = RelationshipListSpecs.memberCountSize,
                        fontWeight = FontWeight.Normal,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
