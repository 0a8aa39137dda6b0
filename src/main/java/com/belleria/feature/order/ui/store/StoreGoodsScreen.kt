/*
 * Draws a dark-themed goods-management screen whose content comes from a StoreGoodsViewModel: a
 * top bar, a row of tabs, and then a loading view, an empty view or a scrolling list of goods
 * cards. State arrives through viewModel.uiState, which is collected as Compose state, so every
 * field read below recomposes the screen when it changes. Tab taps and each card's publish buttons
 * go back to the view model, while navigation-style taps (back, add, edit, detail, review) go out
 * through the caller's lambdas. A toast message in the state is shown once and then handed back
 * through consumeToast.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcWeakPrompt

/**
 * Shared palette for this screen: page background, card background, muted text for inactive tabs
 * and hints, secondary text for the time line, and the border colour of the action buttons.
 */
private val StoreGoodsBg = Color(0xFF111218)
private val StoreGoodsCardBg = Color(0xFF1C1F26)
private val StoreGoodsMuted = Color(0xFF8A8EA3)
private val StoreGoodsSubText = Color(0xFFC7CAD7)
private val StoreGoodsLine = Color(0xFF3A3E4D)

/**
 * Only vm is required; every callback has a default, so a caller can wire just the events it
 * handles.
 */
@Composable
fun StoreGoodsScreen(
    vm: StoreGoodsViewModel,
    onBack: () -> Unit = { },
    onItemAction: (String, String) -> Unit = { _, _ -> },
    onPrompt: (String) -> Unit = {},
    onPublishProduct: () -> Unit = {},
    onItemClick: (StoreGoodsItemUi) -> Unit = {},
    onOpenCommodityDetail: (commodityId: String, skuId: String?) -> Unit = { _, _ -> },
    onOpenMerchantEvaluationManage: (goodsId: String) -> Unit = {},
    onEditProduct: (StoreGoodsItemUi) -> Unit = {},
    onNavigateBack: () -> Unit = onBack,
    onAdd: () -> Unit = onPublishProduct,
) {
    // Everything below reads state and calls methods through this one view model instance.
    val viewModel = vm
    // collectAsState keeps uiState in step with the view model's flow, so any change to
    // selectedTab, items, isLoading, hasMore or toastMessage recomposes this function.
    val uiState by viewModel.uiState.collectAsState()

    // The effect is keyed on the message, so it restarts only when toastMessage changes; a null
    // message leaves it with nothing to do.
    LaunchedEffect(uiState.toastMessage) {
        uiState.toastMessage?.let { message ->
            NcWeakPrompt.show(message)
            // consumeToast runs only after NcWeakPrompt.show has been called for this message.
            viewModel.consumeToast()
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(StoreGoodsBg),
        ) {
            // onNavigateBack defaults to onBack and onAdd defaults to onPublishProduct. A caller
            // that passes only onBack or onPublishProduct still reaches these buttons.
            StoreGoodsTopBar(onBack = onNavigateBack, onAction = onAdd)
            // selectTab is passed as a method reference, so the tab bar never holds its own
            // selection; the highlighted tab is always uiState.selectedTab.
            StoreGoodsTabBar(selectedTab = uiState.selectedTab, onSelect = viewModel::selectTab)

            // Branch order matters. A full-screen loader appears only while loading with no items.
            // Once items exist, a later load keeps the list on screen and shows progress in the
            // footer instead. For example, isLoading = true with 20 items gives the list plus a
            // footer that reads as loading.
            when {
                uiState.isLoading && uiState.items.isEmpty() -> StoreGoodsLoadingState()
                // Reached with no items and isLoading false. The title and description come from
                // the view model, and the button uses the same onAdd as the top bar.
                uiState.items.isEmpty() -> StoreGoodsEmptyState(
                    title = viewModel.emptyTitle(),
                    description = viewModel.emptyDescription(),
                    onAction = onAdd,
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // LazyColumn keys must be unique, so two items with the same id in one list
                    // would fail at runtime. Stable ids also keep each card's state with its item
                    // when the list reorders.
                    itemsIndexed(uiState.items, key = { _, item -> item.id }) { _, item ->
                        StoreGoodsCard(
                            ui = item,
                            onEdit = { onItemAction(item.id, "编辑"); onEditProduct(item) },
                            onDetail = { onItemClick(item); onOpenCommodityDetail(item.commodityId, item.skuId) },
                            onReview = { onItemAction(item.id, "评价记录"); onOpenMerchantEvaluationManage(item.commodityId) },
                            onAction = { viewModel.offPublish(item) },
                            actionLabel = viewModel.offPublishButtonText(item),
                            actionEnabled = viewModel.canTapOffPublish(item),
                            onExpiredAction = { viewModel.onPublish(item) },
                            expiredActionLabel = viewModel.onPublishButtonText(item),
                            expiredActionEnabled = viewModel.canTapOnPublish(item),
                        )
                    }

                    // The footer shows when more pages are reported or a load is running, so
                    // isLoading = true with hasMore = false still shows the loading text.
                    if (uiState.hasMore || uiState.isLoading) {
                        item {
                            StoreGoodsLoadMoreItem(isLoading = uiState.isLoading)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Fixed 44dp bar placed below the status bar, with back on the left, the title in the middle and
 * the add button on the right.
 */
@Composable
private fun StoreGoodsTopBar(
    onBack: () -> Unit,
    onAction: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(StoreGoodsBg)
            .statusBarsPadding()
            .padding(horizontal = 12.dp)
            .height(44.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NcBackButton(
            onBack,
            Modifier,
            Color.White,
            32.dp,
            20.dp,
        )

        // weight(1f) lets the title take all the width the two buttons leave, which pins the add
        // button to the right edge.
        Text(
            text = "商品管理",
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
        )

        // Transparent container and zero content padding make this Material button look like a
        // plain text link.
        Button(
            onClick = onAction,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
            ),
            contentPadding = PaddingValues(0.dp),
        ) {
            Text("新增", color = Color.White, fontSize = 14.sp)
        }
    }
}

/**
 * One equal-width cell for each value of StoreGoodsTab, in declaration order, so adding an enum
 * entry adds a tab.
 */
@Composable
private fun StoreGoodsTabBar(
    selectedTab: StoreGoodsTab,
    onSelect: (StoreGoodsTab) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(StoreGoodsBg)
            .padding(top = 6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The whole cell column is clickable, not just the label, and selecting the current tab
        // still calls onSelect.
        StoreGoodsTab.entries.forEach { tab ->
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onSelect(tab) }
                    .padding(bottom = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The selected tab gets white, medium-weight text. Every other tab gets muted,
                // normal-weight text.
                Text(
                    text = tab.label,
                    color = if (selectedTab == tab) Color.White else StoreGoodsMuted,
                    fontSize = 15.sp,
                    fontWeight = if (selectedTab == tab) FontWeight.Medium else FontWeight.Normal,
                )
                Spacer(modifier = Modifier.height(6.dp))
                // The indicator bar is always laid out and only its colour changes. Every cell
                // therefore keeps the same height, and switching tabs does not shift the layout.
                Box(
                    modifier = Modifier
                        .size(width = 36.dp, height = 3.dp)
                        .clip(RoundedCornerShape(1.5.dp))
                        .background(if (selectedTab == tab) Color.White else Color.Transparent),
                )
            }
        }
    }
    // The divider is a second sibling emitted by this function, so it stacks under the tab row in
    // the caller's Column.
    HorizontalDivider(
        thickness = 1.dp,
        color = Color.White.copy(alpha = 0.08f),
    )
}

/**
 * Centred message with a single call-to-action pill that calls onAction.
 */
@Composable
private fun StoreGoodsEmptyState(
    title: String,
    description: String,
    onAction: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = description,
            color = StoreGoodsMuted,
            fontSize = 13.sp,
        )
        Spacer(modifier = Modifier.height(12.dp))
        // clip comes before background and clickable, so both the fill and the press ripple follow
        // the 18dp rounded shape.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(18.dp))
                .background(Color(0xFF2A2D39))
                .clickable(onClick = onAction)
                .padding(horizontal = 18.dp, vertical = 8.dp),
        ) {
            Text(
                text = "去发布",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * Full-size centred text used only while the first page is loading.
 */
@Composable
private fun StoreGoodsLoadingState() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "加载中...",
            color = StoreGoodsMuted,
            fontSize = 14.sp,
        )
    }
}

/**
 * A 60dp list footer. Its text is chosen only from isLoading, so while not loading it always shows
 * the idle prompt.
 */
@Composable
internal fun StoreGoodsLoadMoreItem(isLoading: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = if (isLoading) "加载中..." else "上拉加载更多",
            color = StoreGoodsMuted,
            fontSize = 12.sp,
        )
    }
}

/**
 * A single card. Its top row is the thumbnail plus a text column, and its bottom row holds the
 * action buttons. The set of buttons depends on ui.tab, not on the screen's selected tab.
 */
@Composable
internal fun StoreGoodsCard(
    ui: StoreGoodsItemUi,
    onEdit: () -> Unit,
    onDetail: () -> Unit,
    onReview: () -> Unit,
    onAction: () -> Unit,
    actionLabel: String,
    actionEnabled: Boolean,
    onExpiredAction: () -> Unit,
    expiredActionLabel: String,
    expiredActionEnabled: Boolean,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(StoreGoodsCardBg)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The thumbnail and the text column both call onDetail, so a tap anywhere in the top
            // row except the gap opens details.
            StoreGoodsThumbnail(imageUrl = ui.imageUrl, onClick = onDetail)

            Spacer(modifier = Modifier.width(12.dp))
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable(onClick = onDetail),
                verticalArrangement = Arrangement.spacedBy(0.dp),
            ) {
                // Long titles stop at two lines and end with an ellipsis, which caps the card's
                // height.
                Text(
                    text = ui.title,
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )

                Text(
                    text = ui.priceText,
                    modifier = Modifier.padding(top = 6.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )

                // The tag row renders nothing when statusTags is empty, and the 8dp top padding
                // goes with it.
                StoreGoodsTagRow(
                    tags = ui.statusTags,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                )

                // A blank time string drops the whole line and its 10dp padding, so cards without
                // a time are shorter.
                if (ui.timeText.isNotBlank()) {
                    Text(
                        text = ui.timeText,
                        modifier = Modifier.padding(top = 10.dp),
                        color = StoreGoodsSubText,
                        fontSize = 13.sp,
                    )
                }
            }
        }

        // Expired items get two buttons that size to their content: the review button and the
        // publish action. There is no edit button. Every other tab gets three equal-width buttons:
        // review, edit and the off-publish action.
        if (ui.tab == StoreGoodsTab.Expired) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The review label is fixed, while the second button's label and enabled state
                // come from the view model's on-publish helpers.
                CompactGoodsActionButton(label = "评价记录", onClick = onReview)
                CompactGoodsActionButton(
                    label = expiredActionLabel,
                    enabled = expiredActionEnabled,
                    onClick = onExpiredAction,
                )
            }
        } else {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                GoodsActionButton(label = "评价记录", onClick = onReview)
                GoodsActionButton(label = "编辑", onClick = onEdit)
                GoodsActionButton(
                    label = actionLabel,
                    enabled = actionEnabled,
                    onClick = onAction,
                )
            }
        }
    }
}

/**
 * Fixed 86dp rounded square. A blank URL skips the image loader entirely and shows the
 * placeholder.
 */
@Composable
private fun StoreGoodsThumbnail(
    imageUrl: String,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(86.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFF12141B))
            .clickable(onClick = onClick),
    ) {
        if (imageUrl.isBlank()) {
            StoreGoodsThumbnailPlaceholder(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(10.dp),
            )
        } else {
            // The same placeholder appears while loading and on error, so a failed load looks the
            // same as a missing image.
            NcImage(
                modifier = Modifier.fillMaxSize(),
                url = imageUrl,
                contentDescription = "商品图片",
                contentScale = ContentScale.Crop,
                loadingContent = {
                    StoreGoodsThumbnailPlaceholder(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(10.dp),
                    )
                },
                errorContent = {
                    StoreGoodsThumbnailPlaceholder(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(10.dp),
                    )
                },
            )
        }
    }
}

/**
 * Two identical skeleton rows with 8dp between them, centred vertically in the space they are
 * given.
 */
@Composable
private fun StoreGoodsThumbnailPlaceholder(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start,
    ) {
        StoreGoodsThumbnailLine()
        StoreGoodsThumbnailLine()
    }
}

/**
 * A purely decorative skeleton row with a gradient block and two bars on the left. A dot is pushed
 * to the right edge by the weighted spacer.
 */
@Composable
private fun StoreGoodsThumbnailLine() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFF20232D))
            .padding(horizontal = 6.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier = Modifier
                    .size(24.dp, 16.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(
                        Brush.horizontalGradient(
                            colors = listOf(
                                Color(0xFF6B4DF5),
                                Color(0xFFB447D5),
                            ),
                        ),
                    ),
            )
            Box(
                modifier = Modifier
                    .size(44.dp, 4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color(0xFFD8D9E0)),
            )
            Box(
                modifier = Modifier
                    .size(32.dp, 4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color(0xFF6C7288)),
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        Box(
            modifier = Modifier
                .size(18.dp)
                .clip(CircleShape)
                .background(Color(0xFF2A2D39)),
        )
    }
}

/**
 * With a single tag, the tag keeps its natural width. With several tags, the first one fills the
 * width left over by the others and is the only one that gets ellipsised. For example, with tags
 * A, B and C, B and C are measured first and A takes the rest.
 */
@Composable
private fun StoreGoodsTagRow(
    tags: List<StoreGoodsStatusTagUi>,
    modifier: Modifier = Modifier,
) {
    // Returning early emits no Row at all, so the caller's modifier and its padding are not
    // applied either.
    if (tags.isEmpty()) return
    val primaryTag = tags.first()
    val restTags = tags.drop(1)

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        if (restTags.isEmpty()) {
            StoreGoodsTag(tag = primaryTag, maxLines = 1)
        } else {
            // The first tag takes the remaining width so the others stay fully visible
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart,
            ) {
                StoreGoodsTag(tag = primaryTag, maxLines = 1)
            }
            restTags.forEach { tag -> StoreGoodsTag(tag = tag, maxLines = 1) }
        }
    }
}

/**
 * maxLines defaults to unlimited, but each call in this file passes 1, so every tag stays on one
 * line.
 */
@Composable
private fun StoreGoodsTag(
    tag: StoreGoodsStatusTagUi,
    maxLines: Int = Int.MAX_VALUE,
) {
    Text(
        text = tag.text,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(tag.backgroundColor)
            .padding(horizontal = 6.dp, vertical = 3.dp),
        color = tag.textColor,
        fontSize = 11.sp,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * Declared on RowScope so weight(1f) can split the row evenly; with three buttons each gets a
 * third of the width.
 */
@Composable
private fun RowScope.GoodsActionButton(
    label: String,
    enabled: Boolean = true,
    onClick: () -> Unit = { NcWeakPrompt.show("${label}功能开发中") },
) {
    // Clipping before border and clickable keeps both the outline and the ripple inside the 10dp
    // rounded corners.
    Box(
        modifier = Modifier
            .weight(1f)
            .height(34.dp)
            .clip(RoundedCornerShape(10.dp))
            .border(1.dp, StoreGoodsLine, RoundedCornerShape(10.dp))
            .clickable(
                enabled = enabled,
                onClick = onClick,
            )
            .background(Color.Transparent),
        contentAlignment = Alignment.Center,
    ) {
        // A disabled button ignores taps through clickable(enabled = false), and its label drops
        // to half opacity.
        Text(
            text = label,
            color = Color.White.copy(alpha = if (enabled) 1f else 0.5f),
            fontSize = 13.sp,
        )
    }
}

/**
 * Same look as GoodsActionButton, but without weight. Its width comes from the label plus 18dp on
 * each side, so it can be used outside a weighted row.
 */
@Composable
private fun CompactGoodsActionButton(
    label: String,
    enabled: Boolean = true,
    onClick: () -> Unit = { NcWeakPrompt.show("${label}功能开发中") },
) {
    Box(
        modifier = Modifier
            .height(34.dp)
            .clip(RoundedCornerShape(10.dp))
            .border(1.dp, StoreGoodsLine, RoundedCornerShape(10.dp))
            .clickable(
                enabled = enabled,
                onClick = onClick,
            )
            .background(Color.Transparent)
            .padding(horizontal = 18.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Uses the same enabled-to-opacity rule as the weighted button, so both button styles dim
        // in the same way.
        Text(
            text = label,
            color = Color.White.copy(alpha = if (enabled) 1f else 0.5f),
            fontSize = 13.sp,
        )
    }
}
