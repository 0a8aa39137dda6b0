/*
 * Renders GoPlay keyword search results as one of four states: a searching message, a
 * caller-supplied empty message, a generic empty placeholder, or a lazy list of hero cards. While
 * the list is shown, a scroll observer asks the caller for the next page near the end, and the
 * caller's flags gate that request. Each activity DTO is mapped to a card model on every
 * composition of its row, combining distance and place text from the current location with cleaned
 * tags, member counts and applier avatars.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.components.NcGoPlaySearchHeroCard
import com.belleria.core.ui.components.NcGoPlaySearchHeroCardModel
import com.belleria.core.ui.theme.GoPlaySearchHeroSpecs
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.lumi.data.GoPlayActivityApplierDto
import com.belleria.feature.lumi.data.GoPlayActivityItemDto
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * GoPlay 关键词搜索结果列表。
 */
@Composable
internal fun GoPlayKeywordSearchResultsList(
    activities: List<GoPlayActivityItemDto>,
    currentLocation: CurrentLocationSnapshot?,
    isLoading: Boolean,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    emptyText: String?,
    onLoadMore: () -> Unit,
    onActivityClick: (String) -> Unit,
    onActivityAnalyticsClick: (GoPlayActivityItemDto, Int) -> Unit = { _, _ -> },
    modifier: Modifier = Modifier
) {
    // The state is remembered outside the `when`, so scroll position survives switching between
    // the loading, empty and list branches.
    val listState = rememberLazyListState()

    // 滚动到距末尾 3 项以内时触发加载更多
    LaunchedEffect(listState, activities.size, hasMore, isLoadingMore) {
        // The effect restarts whenever its keys change, so the flow re-emits the current pair and
        // re-checks after a page lands or loading stops, even without further scrolling. Within
        // one run, distinctUntilChanged stops a repeated pair from requesting again.
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            (layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1) to layoutInfo.totalItemsCount
        }
            .distinctUntilChanged()
            .collect { (lastVisibleIndex, totalItemsCount) ->
                if (!hasMore || isLoadingMore || totalItemsCount <= 0) return@collect
                // With totalItemsCount 20 the threshold is 17, so seeing index 17, 18 or 19
                // requests more. An empty list reports -1 and is already excluded by the earlier
                // guard.
                if (lastVisibleIndex >= totalItemsCount - 3) {
                    onLoadMore()
                }
            }
    }

    when {
        // Branch order matters: loading wins over emptyText, and both apply only while there are
        // no activities, so existing results stay visible during a refresh.
        isLoading && activities.isEmpty() -> {
            Text(
                text = "搜索中...",
                modifier = modifier
                    .fillMaxSize()
                    .padding(horizontal = GoPlaySearchHeroSpecs.listHorizontalPadding, vertical = 16.dp),
                color = NcColors.messageMeta,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }

        // A non-null emptyText replaces the generic placeholder below.
        emptyText != null && activities.isEmpty() -> {
            Text(
                text = emptyText,
                modifier = modifier
                    .fillMaxSize()
                    .padding(horizontal = GoPlaySearchHeroSpecs.listHorizontalPadding, vertical = 16.dp),
                color = NcColors.messageMeta,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }

        // Reached only when not loading and no emptyText was given.
        activities.isEmpty() -> {
            NcEmpty(modifier = modifier.fillMaxSize(), title = "暂无相关活动")
        }

        else -> {
            LazyColumn(
                modifier = modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(
                    horizontal = GoPlaySearchHeroSpecs.listHorizontalPadding,
                    vertical = 10.dp
                ),
                verticalArrangement = Arrangement.spacedBy(GoPlaySearchHeroSpecs.cardSpacing)
            ) {
                // LazyColumn requires unique keys, so activityID values must be distinct within
                // the list. The raw ID is the key, while clicks use the trimmed one.
                itemsIndexed(activities, key = { _, item -> item.activityID }) { index, item ->
                    val model = item.toHeroCardModel(currentLocation = currentLocation)
                    // A blank or whitespace-only ID trims to empty, and the handlers below then
                    // ignore taps on that card.
                    val normalizedActivityID = item.activityID.trim()
                    // Analytics fire before navigation, both with the original item and its list
                    // index. The keys rebuild the lambda when the item, its position or either
                    // callback changes.
                    val handleCardClick = remember(normalizedActivityID, onActivityAnalyticsClick, item, index, onActivityClick) {
                        {
                            if (normalizedActivityID.isNotEmpty()) {
                                onActivityAnalyticsClick(item, index)
                                onActivityClick(normalizedActivityID)
                            }
                        }
                    }
                    // The call-to-action tap runs the same analytics-then-navigate sequence as the
                    // card tap.
                    val handleActionClick = remember(normalizedActivityID, onActivityAnalyticsClick, item, index, onActivityClick) {
                        {
                            if (normalizedActivityID.isNotEmpty()) {
                                onActivityAnalyticsClick(item, index)
                                onActivityClick(normalizedActivityID)
                            }
                        }
                    }
                    NcGoPlaySearchHeroCard(
                        model = model,
                        onClick = handleCardClick,
                        onCtaClick = handleActionClick,
                        modifier = Modifier.fillMaxWidth()
                    )
                }

                // This extra row also raises totalItemsCount by one while a page is loading.
                if (isLoadingMore) {
                    item {}
                }
            }
        }
    }
}

/**
 * 将活动数据转换为搜索结果卡片模型。
 */
private fun GoPlayActivityItemDto.toHeroCardModel(currentLocation: CurrentLocationSnapshot?): NcGoPlaySearchHeroCardModel {
    // The shared builder turns the geo name, coordinates, current location and start time into
    // distance, place and start texts.
    val meta = buildActivityListMetaParts(
        location = geoName,
        geo = geo,
        currentLocation = currentLocation,
        startTime = startTime
    )
    // Nulls become an empty list, and blank tags are dropped before taking at most the first two.
    val safeTags = tags.orEmpty()
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .take(2)
    // The cover prefers the first title image, then the first picture. The "distance unknown"
    // placeholder becomes null. When remainCount is absent it is derived from the clamped counts:
    // max 10 and joined 12 give -2, which is clamped to 0.
    return NcGoPlaySearchHeroCardModel(
        activityId = activityID,
        title = name,
        coverImageUrl = titleImages?.firstOrNull() ?: pictures?.firstOrNull(),
        tags = safeTags,
        distanceText = meta.distanceText.takeIf { it != "距离未知" },
        placeText = meta.placeText,
        timeText = meta.startText,
        joinedCount = (joinedCount ?: 0L).coerceAtLeast(0L),
        maxMembers = (maxMembers ?: 0L).coerceAtLeast(0L),
        remainCount = (remainCount ?: ((maxMembers ?: 0L).coerceAtLeast(0L) - (joinedCount ?: 0L).coerceAtLeast(0L))).coerceAtLeast(0L),
        avatarUrls = applierAvatarUrls(appliers)
    )
}

/**
 * Keeps at most three non-blank trimmed avatar URLs in applier order, skipping appliers without
 * one.
 */
private fun applierAvatarUrls(appliers: List<GoPlayActivityApplierDto>?): List<String> =
    appliers.orEmpty()
        .mapNotNull { applier -> applier.avatar?.trim()?.takeIf { it.isNotEmpty() } }
        .take(3)
