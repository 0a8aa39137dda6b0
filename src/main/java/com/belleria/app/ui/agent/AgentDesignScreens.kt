/*
 * Draws two full-screen Compose pages for an agent, a memory portrait page and a monthly dynamics
 * page, each built only from the state its view model exposes. Each page collects that state with
 * collectAsStateWithLifecycle and sends user actions back through view-model callbacks such as
 * onRetry, onVisibleMonthSet and onHeatmapDayTap. On the memory page, a header card sits above a
 * two-tab card: the first tab hands the profile to AgentMemoryProfileContent, and the second lists
 * recent events as a dotted timeline. On the dynamics page, a painted background lies under a
 * scrolling column that holds an error banner, a month calendar that marks active days, and a
 * growth-record list that switches between month data and data for the selected day. Outside the
 * view models, the only state held here is the remembered tab index and the remembered date
 * values.
 */
package com.belleria.app.ui.agent

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.ui.theme.AgentMemoryPortraitSpecs
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.belleria.core.ui.components.NcBackButton
import androidx.compose.foundation.layout.Spacer
import com.belleria.core.ui.components.NcWatchPlayStyleTabs
import com.belleria.core.ui.components.NcWatchPlayStyleTabsLayout
import androidx.compose.foundation.layout.Row
import com.belleria.app.repo.MemoryDimensionItem
import androidx.compose.foundation.Canvas
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import com.belleria.app.repo.MemoryRecentEvent
import androidx.compose.foundation.border
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.TextButton
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import com.belleria.core.ui.components.NcAgentDynamicsGrowthRecordCard
import com.belleria.core.ui.components.NcAgentDynamicsGrowthRecordEmptyCard
import com.belleria.core.ui.components.NcMonthActivityCalendar
import com.belleria.core.ui.components.localDateToDayKey
import com.belleria.core.ui.theme.NcAgentDynamicsSpecs
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State

// 动态页本地配色
private val DynamicsBlueAccent: Color = Color(0xFF5F93FF)
/**
 * File-private ARGB colors; the leading 0xFF byte makes each one fully opaque.
 */
private val DynamicsBlueSoft: Color = Color(0xFF8FB7FF)
private val DynamicsIconCircleBg: Color = Color(0xFFEAF2FF)
private val DynamicsCardBorder: Color = Color(0xFFEEF3FB)
private val DynamicsTextMuted = Color(0xFF94A3B8)

// =============================================================================
// 记忆
// =============================================================================

@Composable
fun AgentMemoryDesignScreen(
    viewModel: AgentMemoryViewModel,
    onClose: () -> Unit,
) {
    // The State object is kept as well as the delegated value, so AgentMemoryProfileContent
    // receives the State itself, while this screen reads state through the delegate on the next
    // line.
    val stateDelegate = viewModel.state.collectAsStateWithLifecycle()
    val state by stateDelegate
    val displayProfile = state.displayProfile
    // The tab index lives only in remember, so it survives recomposition but starts again at 0,
    // the first tab, whenever this composable leaves and re-enters the composition.
    var tabIndex by remember { mutableIntStateOf(0) }

    // Children of this Box are drawn in order: the page-bottom color fills everything, the
    // top-aligned background image covers the upper part at full width, and the Column is drawn
    // last, on top of both.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AgentMemoryPortraitSpecs.pageBottom),
    ) {
        // 底图
        Image(
            painter = painterResource(AgentMemoryPortraitSpecs.pageBackgroundRes),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter),
            contentScale = ContentScale.FillWidth,
        )

        // The top bar takes its own height, and whichever branch follows uses weight(1f), so it
        // fills exactly the remaining height.
        Column(modifier = Modifier.fillMaxSize()) {
            // ① 顶图标题区
            AgentMemoryPortraitTopBar(onBack = onClose)

            // The full-screen spinner is shown only when all three conditions hold; once a profile
            // or at least one event exists, a reload keeps the content visible and shows the thin
            // bar below instead.
            when {
                // 首次加载且无任何数据时只显示居中进度圈
                state.isLoading && displayProfile == null && state.recentEvents.isEmpty() -> {
                    // Using weight(1f) together with Center places the spinner in the middle of
                    // the space under the top bar, not in the middle of the whole screen.
                    Box(
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(32.dp),
                            color = AgentMemoryPortraitSpecs.tabIndicatorColor,
                            strokeWidth = 2.dp,
                        )
                    }
                }

                else -> {
                    // 整块内容做滚动容器
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = AgentMemoryPortraitSpecs.pageHorizontalPadding)
                            .padding(
                                top = AgentMemoryPortraitSpecs.pageTopPadding,
                                bottom = AgentMemoryPortraitSpecs.pageBottomPadding,
                            ),
                        verticalArrangement = Arrangement.spacedBy(AgentMemoryPortraitSpecs.cardGap),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // 刷新中显示线性进度条
                        if (state.isLoading) {
                            // Shown at the top of the scrolling content during a refresh that
                            // already has data to display, so the cards stay visible while new
                            // data loads.
                            LinearProgressIndicator(
                                modifier = Modifier.fillMaxWidth(),
                                color = AgentMemoryPortraitSpecs.tabIndicatorColor,
                            )
                        }

                        // ② 错误栏
                        state.error?.let {
                            // The banner's button invokes the view model's onRetry, so pressing it
                            // sends a new request rather than only hiding the message.
                            AgentMemoryPortraitErrorBanner(message = it, onDismiss = viewModel::onRetry)
                        }

                        // ③ 顶部 slogan
                        AgentMemoryPortraitHeaderCard(displayProfile?.tagline)

                        // ④ 内容卡（hero/timeline 双 Tab）
                        AgentMemoryPortraitContentCard(
                            selectedTab = tabIndex,
                            onTabSelected = { tabIndex = it },
                            shapingContent = {
                                AgentMemoryProfileContent(profile = displayProfile, stateDelegate = stateDelegate)
                            },
                            memoryContent = {
                                if (state.recentEvents.isEmpty() && !state.isLoading && state.error == null) {
                                    // The hint appears only when the list is empty, nothing is
                                    // loading and there is no error. Its wording depends on
                                    // whether a profile exists. In every other empty case
                                    // (loading, or an error) the tab shows nothing, because
                                    // forEachIndexed over an empty list draws no rows.
                                    Text(
                                        text = if (displayProfile != null) "暂无最近蒸馏记录" else "暂无记忆事件，有变更后会出现在这里",
                                        color = AgentMemoryPortraitSpecs.emptyHintColor,
                                        fontSize = AgentMemoryPortraitSpecs.emptyHintFontSize,
                                        lineHeight = 20.sp,
                                    )
                                } else {
                                    // Only the element at lastIndex is flagged as latest. Example:
                                    // with three events, the rows at indices 0 and 1 draw a dashed
                                    // connector and the row at index 2 draws only its dot. With a
                                    // single event, that event is both first and latest, so no
                                    // line is drawn.
                                    state.recentEvents.forEachIndexed { i, event ->
                                        AgentMemoryPortraitTimelineRow(event = event, isLatest = i == state.recentEvents.lastIndex)
                                    }
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}

// Top bar below the status bar: back button on the left, centered title.
@Composable
private fun AgentMemoryPortraitTopBar(onBack: () -> Unit) {
    // Modifier order matters: statusBarsPadding is applied before height, so the bar's total
    // height is the status-bar inset plus navBarHeight, and the fixed height is measured below the
    // inset.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(AgentMemoryPortraitSpecs.navBarHeight)
            .padding(horizontal = AgentMemoryPortraitSpecs.pageHorizontalPadding)
    ) {
        // The back button is pinned to the start edge with a fixed hit width. The title is aligned
        // to the Box center independently, so it stays centered on the bar whatever the button's
        // width.
        NcBackButton(
            onBack,
            Modifier
                .align(Alignment.CenterStart)
                .width(AgentMemoryPortraitSpecs.backHitWidth),
            AgentMemoryPortraitSpecs.headerTitleColor
        )
        Text(
            text = "\u5206\u8eab\u753b\u50cf",
            modifier = Modifier.align(Alignment.Center),
            color = AgentMemoryPortraitSpecs.headerTitleColor,
            fontSize = AgentMemoryPortraitSpecs.navTitleFontSize,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}

// Full-width rounded card with a soft shadow and the card surface color.
@Composable
private fun AgentMemoryPortraitSurfaceCard(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // One shape object is shared by shadow and clip, so the shadow outline and the clipped corners
    // always agree.
    val shape = RoundedCornerShape(AgentMemoryPortraitSpecs.cardCornerRadius)
    // The order is shadow, then clip, then background. The shadow is applied before the clip, so
    // the clip does not cut it off, and the background comes after the clip, so it fills only the
    // rounded area.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = AgentMemoryPortraitSpecs.cardShadowRadius,
                shape = shape,
                ambientColor = Color.Black.copy(alpha = AgentMemoryPortraitSpecs.cardShadowAlpha),
                spotColor = Color.Black.copy(alpha = AgentMemoryPortraitSpecs.cardShadowAlpha)
            )
            .clip(shape)
            .background(AgentMemoryPortraitSpecs.cardSurface)
    ) {
        content()
    }
}

// Header card of the agent memory portrait: a background image with a title and an
// optional tagline stacked in a column.
@Composable
private fun AgentMemoryPortraitHeaderCard(tagline: String?) {
    // The image and the text column overlap in the same Box, so the text is laid over the image.
    // The Box takes the height of its taller child, so a long tagline can make the card taller
    // than the image.
    Box(
        modifier =
            Modifier
                .fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(AgentMemoryPortraitSpecs.headerCardBackgroundRes),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        // The extra end padding keeps the text out of the right-hand strip of the background
        // image; that padding is added on top of the uniform card padding.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(all = AgentMemoryPortraitSpecs.headerCardPadding)
                    .padding(end = AgentMemoryPortraitSpecs.headerTextTrailingReserve),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "\u6570\u5b57\u5206\u8eab\u5851\u9020\u7ed3\u679c",
                color = AgentMemoryPortraitSpecs.headerTitleColor,
                fontSize = AgentMemoryPortraitSpecs.headerTitleFontSize,
                fontWeight = FontWeight.Normal,
            )
            // A null, empty or whitespace-only tagline leaves out both the spacer and the text, so
            // the title stands alone with no trailing gap.
            if (!tagline.isNullOrBlank()) {
                Spacer(Modifier.height(AgentMemoryPortraitSpecs.headerTitleToTaglineGap))
                Text(
                    text = tagline,
                    color = AgentMemoryPortraitSpecs.headerTaglineColor,
                    fontSize = AgentMemoryPortraitSpecs.headerTaglineFontSize,
                    lineHeight = AgentMemoryPortraitSpecs.headerTaglineLineHeight,
                )
            }
        }
    }
}

// Content card of the agent memory portrait: a tab row
// and the shaping or memory content under it.

@Composable
private fun AgentMemoryPortraitContentCard(
    selectedTab: Int,
    onTabSelected: (Int) -> Unit,
    shapingContent: @Composable () -> Unit,
    memoryContent: @Composable () -> Unit
) {
    // Every piece of content below the tabs sits inside the shared rounded, shadowed surface.
    AgentMemoryPortraitSurfaceCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = AgentMemoryPortraitSpecs.contentCardPaddingTop,
                    bottom = AgentMemoryPortraitSpecs.contentCardPaddingBottom
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The list positions map to selectedTab: position 0 is the shaping tab and position 1
            // is the memory tab. Labels size to their text because fixedWidth is false.
            NcWatchPlayStyleTabs(
                tabs = listOf("塑造结果", "新增记忆"),
                selectedIndex = selectedTab,
                onSelected = onTabSelected,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AgentMemoryPortraitSpecs.contentCardPaddingHorizontal)
                    .padding(top = AgentMemoryPortraitSpecs.contentCardPaddingTop),
                layout = NcWatchPlayStyleTabsLayout.Start,
                spacing = AgentMemoryPortraitSpecs.tabGap,
                verticalPadding = 0.dp,
                fixedWidth = false
            )
            Spacer(Modifier.height(AgentMemoryPortraitSpecs.tabToListGap))
            // Item spacing depends on the tab. Dimension rows use dimensionItemSpacing, and
            // timeline rows use timelineItemSpacing, which sits between rows on top of each row's
            // own canvas height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AgentMemoryPortraitSpecs.contentCardPaddingHorizontal),
                verticalArrangement = Arrangement.spacedBy(
                    if (selectedTab == 0) AgentMemoryPortraitSpecs.dimensionItemSpacing
                    else AgentMemoryPortraitSpecs.timelineItemSpacing
                ),
                horizontalAlignment = Alignment.Start
            ) {
                // Only index 0 shows the shaping content; any other index, not just 1, falls
                // through to the memory content.
                if (selectedTab == 0) shapingContent() else memoryContent()
            }
        }
    }
}

/** 维度卡片内小行：图标贴行内左对齐，与标题/正文同一左缘。 */
@Composable
internal fun AgentMemoryPortraitDimensionRow(item: MemoryDimensionItem) {
    // The row aligns to the top, so a multi-line description grows downward while the icon stays
    // level with the title.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AgentMemoryPortraitSpecs.dimensionIconToTitleGap),
        verticalAlignment = Alignment.Top,
    ) {
        // The icon resource is picked from the item's id through the spec lookup, and the label
        // doubles as its accessibility description.
        Image(
            painter = painterResource(AgentMemoryPortraitSpecs.dimensionIconRes(item.id)),
            contentDescription = item.label,
            modifier = Modifier.size(AgentMemoryPortraitSpecs.dimensionIconSize),
            contentScale = ContentScale.Fit,
        )
        // With weight(1f), the text column takes all the width that is left after the fixed-size
        // icon and the gap.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = item.label,
                color = AgentMemoryPortraitSpecs.dimensionTitleColor,
                fontSize = AgentMemoryPortraitSpecs.dimensionTitleFontSize,
                fontWeight = FontWeight.Normal,
            )
            Spacer(Modifier.height(AgentMemoryPortraitSpecs.dimensionTitleToBodyGap))
            Text(
                text = item.oneLiner,
                color = AgentMemoryPortraitSpecs.dimensionBodyColor,
                fontSize = AgentMemoryPortraitSpecs.dimensionBodyFontSize,
                lineHeight = AgentMemoryPortraitSpecs.dimensionBodyLineHeight,
            )
        }
    }
}

// Timeline row that draws one memory event with its axis dot, connecting line,
// date, headline and summary.
@Composable
private fun AgentMemoryPortraitTimelineRow(
    event: MemoryRecentEvent,
    isLatest: Boolean,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AgentMemoryPortraitSpecs.timelineDotToTextGap),
        verticalAlignment = Alignment.Top,
    ) {
        // A fixed-width axis column keeps every dot at the same horizontal position in every row,
        // so the dots and dashed lines line up into one vertical timeline.
        Box(
            modifier = Modifier.width(AgentMemoryPortraitSpecs.timelineAxisWidth),
            contentAlignment = Alignment.TopCenter,
        ) {
            // A row that is not the latest gets a fixed 120.dp canvas so its dashed line reaches
            // down toward the next row. The latest row's canvas is only as tall as the dot,
            // leaving no room for a line.
            Canvas(
                modifier = Modifier
                    .width(AgentMemoryPortraitSpecs.timelineAxisWidth)
                    .height(if (isLatest) AgentMemoryPortraitSpecs.timelineDotOuterSize else 120.dp),
            ) {
                // The dot's center sits half its outer size below the canvas top, so the outer
                // circle touches the top edge, with its center on the horizontal middle of the
                // axis.
                val centerX = size.width / 2f
                val dotCenterY = AgentMemoryPortraitSpecs.timelineDotOuterSize.toPx() / 2f
                val outerRadius = AgentMemoryPortraitSpecs.timelineDotOuterSize.toPx() / 2f
                val innerRadius = AgentMemoryPortraitSpecs.timelineDotSize.toPx() / 2f

                // The outer circle is drawn first and the inner circle over it, which makes a
                // ring-style dot; reversing the order would hide the inner dot.
                drawCircle(
                    color = AgentMemoryPortraitSpecs.timelineDotOuterColor,
                    radius = outerRadius,
                    center = Offset(centerX, dotCenterY),
                )
                drawCircle(
                    color = AgentMemoryPortraitSpecs.timelineDotColor,
                    radius = innerRadius,
                    center = Offset(centerX, dotCenterY),
                )
                if (!isLatest) {
                    val dashOn = AgentMemoryPortraitSpecs.timelineLineDashOn.toPx()
                    val dashOff = AgentMemoryPortraitSpecs.timelineLineDashOff.toPx()
                    // The line starts 4.dp below the bottom of the outer circle and runs to the
                    // canvas bottom. Example: with a 12.dp outer dot, the center is at 6.dp, so
                    // the line starts at 6 + 6 + 4 = 16.dp and ends at 120.dp.
                    drawLine(
                        color = AgentMemoryPortraitSpecs.timelineLineColor,
                        start = Offset(centerX, dotCenterY + outerRadius + 4.dp.toPx()),
                        end = Offset(centerX, size.height),
                        strokeWidth = AgentMemoryPortraitSpecs.timelineLineWidth.toPx(),
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(dashOn, dashOff),
                        ),
                    )
                }
            }
        }

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The date and the spacer after it are skipped together, so an event with no date puts
            // its headline at the very top of the row.
            if (event.dateLabel.isNotEmpty()) {
                Text(
                    text = event.dateLabel,
                    color = AgentMemoryPortraitSpecs.timelineDateColor,
                    fontSize = AgentMemoryPortraitSpecs.timelineDateFontSize,
                    fontWeight = FontWeight.Normal,
                )
                Spacer(modifier = Modifier.height(AgentMemoryPortraitSpecs.timelineDateToHeadlineGap))
            }
            Text(
                text = event.title,
                color = AgentMemoryPortraitSpecs.timelineHeadlineColor,
                fontSize = AgentMemoryPortraitSpecs.timelineHeadlineFontSize,
                fontWeight = FontWeight.Normal,
                lineHeight = AgentMemoryPortraitSpecs.timelineHeadlineLineHeight,
            )
            // The spacer sits inside the check as well, so an empty body leaves no gap under the
            // headline.
            if (event.body.isNotEmpty()) {
                Spacer(modifier = Modifier.height(AgentMemoryPortraitSpecs.timelineHeadlineToSummaryGap))
                Text(
                    text = event.body,
                    color = AgentMemoryPortraitSpecs.timelineSummaryColor,
                    fontSize = AgentMemoryPortraitSpecs.timelineSummaryFontSize,
                    lineHeight = AgentMemoryPortraitSpecs.timelineSummaryLineHeight,
                )
            }
        }
    }
}

// This part of the file holds two composables that draw the agent memory portrait
// placeholders: an empty-state info card and a bordered error banner with a button.

@Composable
internal fun AgentMemoryPortraitEmptyInfoCard() {
    // The same 14.dp rounded shape is used for clip and border. Padding comes after the border, so
    // the content is inset inside the 1.dp outline instead of overlapping it.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(AgentMemoryPortraitSpecs.memoryEmptyInfoBg)
            .border(1.dp, AgentMemoryPortraitSpecs.memoryEmptyInfoBorder, RoundedCornerShape(14.dp))
            .padding(14.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The 2.dp top padding lowers the icon slightly to line it up with the first line of the
        // title, since the row aligns to the top.
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = null,
            modifier = Modifier
                .padding(top = 2.dp)
                .size(22.dp),
            tint = AgentMemoryPortraitSpecs.memoryEmptyIconTint,
        )
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(
                "尚未生成分身展示人设",
                color = AgentMemoryPortraitSpecs.headerTitleColor,
                fontSize = AgentMemoryPortraitSpecs.emptyInfoTitleFontSize,
                fontWeight = FontWeight.Normal,
                lineHeight = 19.sp,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                "你的分身画像正在生成中。多参与互动，让分身更了解你。",
                color = AgentMemoryPortraitSpecs.headerTaglineColor,
                fontSize = AgentMemoryPortraitSpecs.emptyInfoBodyFontSize,
                lineHeight = 18.sp,
            )
        }
    }
}

@Composable
private fun AgentMemoryPortraitErrorBanner(message: String, onDismiss: () -> Unit) {
    // Built like the empty-info card but with a 12.dp radius. The message has weight(1f), so long
    // text wraps while the button keeps its place at the end.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(AgentMemoryPortraitSpecs.errorBg)
            .border(1.dp, AgentMemoryPortraitSpecs.errorBorder, RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            message,
            modifier = Modifier.weight(1f),
            color = AgentMemoryPortraitSpecs.errorText,
            fontSize = 12.sp,
            lineHeight = 16.sp,
        )
        TextButton(onClick = onDismiss) { Text("关闭") }
    }
}

@Composable
fun AgentDynamicsDesignScreen(
    viewModel: AgentDynamicsViewModel,
    onClose: () -> Unit,
) {
    // State comes from the view model's flow and is read through a delegate. Because of that,
    // later null checks on its fields cannot smart-cast.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Calendar dates are worked out in the Asia/Shanghai zone, so the device's own time zone does
    // not change which day counts as today.
    val cnDateZone = remember { ZoneId.of("Asia/Shanghai") }
    // today is remembered once per composition and is not recomputed while the screen stays in
    // composition.
    val today = remember { LocalDate.now(cnDateZone) }
    // Recomputed only when countsByDay changes. Only days with a count above zero become keys.
    // Example: counts of 3 for one day and 0 for another give a set holding just the first day's
    // key.
    val activeDayKeys = remember(state.countsByDay) {
        state.countsByDay.filter { it.value > 0 }.keys.map { localDateToDayKey(it) }.toSet()
    }
    // This is null when no day is selected, which the calendar gets as no selection.
    val selectedDayKey = state.heatmapSelectedDay?.let { localDateToDayKey(it) }

    /** 仅当「下一月 YearMonth」不晚于「当前自然月」时允许切换到下一月 */
    val nextMonthEnabled = remember(state.windowStart, today) {
        // Example: if windowStart is the month before the current month, adding one month gives
        // exactly the current month, so the result is true. If windowStart is already the current
        // month, adding one month gives a later month, so the result is false.
        state.windowStart.plusMonths(1) <= YearMonth.from(today)
    }

    // The height of the painted background band is the status-bar inset plus the band's content
    // height from the spec.
    val topInset = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() +
        NcAgentDynamicsSpecs.pageBackgroundBandContentHeight

    // The first Column paints only the background (image band, then bottom fill). The second
    // Column is drawn on top of it and holds the top bar and the scrolling content.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(topInset),
            ) {
                Image(
                    painter = painterResource(id = NcAgentDynamicsSpecs.pageBackgroundRes),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    alignment = Alignment.TopCenter,
                )
                // A plain overlay color is drawn over the cropped image to tint the band.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(NcAgentDynamicsSpecs.pageBackgroundBandOverlay),
                )
            }
            // With weight(1f), the bottom fill covers everything below the band, whatever the
            // screen height.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(NcAgentDynamicsSpecs.pageBottom),
            )
        }

        Column(modifier = Modifier.fillMaxSize()) {
            AgentDynamicsTopBar(onClose)

            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(
                        horizontal = NcAgentDynamicsSpecs.pageHorizontal,
                        vertical = NcAgentDynamicsSpecs.scrollTop,
                    ),
                verticalArrangement = Arrangement.spacedBy(NcAgentDynamicsSpecs.sectionGap),
            ) {
                if (state.error != null) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(NcAgentDynamicsSpecs.errorBannerRadius)
                            .background(NcAgentDynamicsSpecs.errorBg)
                            .border(1.dp, NcAgentDynamicsSpecs.errorBorder, NcAgentDynamicsSpecs.errorBannerRadius)
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // orEmpty is needed because the delegated state cannot be smart-cast after
                        // the null check above; the text is non-empty whenever this branch runs.
                        Text(
                            text = state.error.orEmpty(),
                            modifier = Modifier.weight(1f),
                            fontSize = 12.sp,
                            lineHeight = 16.sp,
                            color = NcAgentDynamicsSpecs.errorText,
                        )
                        // Retry calls the view model's onRetry.
                        TextButton(
                            onClick = { viewModel.onRetry() },
                        ) {
                            Text("重试", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }

                // The progress bar is overlaid on the calendar's top edge inside this Box, so
                // loading does not push the calendar down.
                Box(modifier = Modifier.fillMaxWidth()) {
                    // Days after today are disabled. Going back a month has no lower bound here,
                    // and going forward checks nextMonthEnabled again inside the callback, not
                    // only through nextEnabled.
                    NcMonthActivityCalendar(
                        visibleMonth = state.windowStart,
                        activityDayKeys = activeDayKeys,
                        selectedDayKey = selectedDayKey,
                        nextEnabled = nextMonthEnabled,
                        isDayEnabled = { !it.isAfter(today) },
                        onPrevMonth = { viewModel.onVisibleMonthSet(state.windowStart.minusMonths(1)) },
                        onNextMonth = {
                            if (nextMonthEnabled) viewModel.onVisibleMonthSet(state.windowStart.plusMonths(1))
                        },
                        onDayClick = { date -> viewModel.onHeatmapDayTap(date) },
                    )
                    if (state.isCalendarLoading) {
                        LinearProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .fillMaxWidth()
                                .height(3.dp),
                            color = NcAgentDynamicsSpecs.activityText,
                            trackColor = NcAgentDynamicsSpecs.activityFill,
                        )
                    }
                }

                Column(verticalArrangement = Arrangement.spacedBy(NcAgentDynamicsSpecs.cardGap)) {
                    Text(
                        text = "分身成长记录",
                        fontSize = NcAgentDynamicsSpecs.sectionTitleSize,
                        fontWeight = FontWeight.Bold,
                        color = NcAgentDynamicsSpecs.textPrimary,
                    )

                    val selectedDay = state.heatmapSelectedDay
                    // A selected day switches both the list and its loading flag to the per-day
                    // data; with no selection both come from the month data, so the spinner always
                    // matches the list being shown.
                    val timeline = if (selectedDay != null) {
                        state.dayTimeline
                    } else {
                        state.monthTimeline
                    }
                    val timelineLoading = if (selectedDay != null) {
                        state.isDayTimelineLoading
                    } else {
                        state.isMonthTimelineLoading
                    }

                    // The branches are checked in order: loading shows a spinner; an empty list
                    // with a selected day shows the day/month empty card; an empty list with no
                    // selection shows the month hint; otherwise one card is drawn per record.
                    if (timelineLoading) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 24.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(32.dp),
                                color = NcAgentDynamicsSpecs.activityText,
                                strokeWidth = 2.dp,
                            )
                        }
                    } else if (timeline.isEmpty() && selectedDay != null) {
                        NcAgentDynamicsGrowthRecordEmptyCard(
                            day = selectedDay.dayOfMonth,
                            month = selectedDay.monthValue,
                            hint = "当日暂无成长记录",
                        )
                    } else if (timeline.isEmpty()) {
                        Text(
                            text = "该月暂无成长记录",
                            modifier = Modifier.padding(vertical = 8.dp),
                            fontSize = NcAgentDynamicsSpecs.emptyHintSize,
                            color = NcAgentDynamicsSpecs.textSecondary,
                        )
                    } else {
                        // Cards are drawn in the order the timeline list supplies; no sorting
                        // happens here.
                        for (item in timeline) {
                            NcAgentDynamicsGrowthRecordCard(
                                day = item.dayOfMonth,
                                month = item.monthValue,
                                headline = item.headline,
                                sourceTags = item.sourceTags,
                            )
                        }
                    }
                }

                // The scroll column's vertical padding already adds scrollTop at the bottom, so
                // this spacer adds only the difference. Example: scrollTop 12.dp and scrollBottom
                // 40.dp give a 28.dp spacer and a total of 40.dp, plus the sectionGap that
                // spacedBy puts before the spacer.
                Spacer(
                    modifier = Modifier.height(
                        NcAgentDynamicsSpecs.scrollBottom - NcAgentDynamicsSpecs.scrollTop,
                    ),
                )
            }
        }
    }
}

@Composable
private fun AgentDynamicsTopBar(
    onBack: () -> Unit,
) {
    // Same layout as the memory top bar: statusBarsPadding is applied before the fixed height, the
    // back button is pinned to the start edge, and the title is centered on the whole bar.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(NcAgentDynamicsSpecs.topBarHeight)
            .padding(horizontal = NcAgentDynamicsSpecs.pageHorizontal),
    ) {
        NcBackButton(
            onClick = onBack,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .width(NcAgentDynamicsSpecs.backHitWidth),
            color = NcAgentDynamicsSpecs.textPrimary,
        )
        Text(
            text = "分身动态",
            modifier = Modifier.align(Alignment.Center),
            color = NcAgentDynamicsSpecs.textPrimary,
            fontSize = NcAgentDynamicsSpecs.topBarTitleSize,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Reads the current snapshot value of the memory state. If called during composition, that read
 * subscribes the caller to changes.
 */
private fun readMemoryUiState(state: State<AgentMemoryUiState>): AgentMemoryUiState = state.value

/**
 * Writing intValue updates the snapshot state, so any composable that read it is recomposed.
 */
private fun setIntState(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun readDynamicsUiState(state: State<AgentDynamicsUiState>): AgentDynamicsUiState = state.value

/**
 * Asks the view model to show the month before the current window; no lower bound is checked here.
 */
private fun moveToPreviousMonth(model: AgentDynamicsViewModel, state: State<AgentDynamicsUiState>) {
    model.onVisibleMonthSet(readDynamicsUiState(state).windowStart.minusMonths(1))
}

// Only advances when the caller allows a later month.
private fun moveToNextMonth(canGoNext: Boolean, model: AgentDynamicsViewModel, state: State<AgentDynamicsUiState>) {
    if (canGoNext) {
        // The new month is computed from windowStart as it is read at call time, not from a value
        // captured earlier.
        model.onVisibleMonthSet(readDynamicsUiState(state).windowStart.plusMonths(1))
    }
}
