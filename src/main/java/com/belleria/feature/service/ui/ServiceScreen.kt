/*
 * Renders the service plaza screen: a full-width background image, a top bar, and a scrolling
 * column holding a fixed header card and a card with a four-column grid of service menu entries.
 * ServiceScreen loads the menu list from the repository into remembered state and passes it down.
 * Each grid cell's click turns the item's action and target into a deep link through
 * serviceMenuDeepLink and hands any non-null result to the caller's dispatch callback. Sizes,
 * colours and drawables come from ServicePlazaSpecs, and the section title's underline comes from
 * WatchPlayStyleTabSpecs.
 */
package com.belleria.feature.service.ui

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.theme.ServicePlazaSpecs
import com.belleria.core.ui.theme.WatchPlayStyleTabSpecs
import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.ProfileServiceMenuItem

/**
 * 服务广场页面：顶栏、说明卡与「当前可用服务」网格。
 * 入口菜单数据来自 [ProfileRepository.listSenseNetServiceMenusForMineTab]。
 */
@Composable
fun ServiceScreen(
    profileRepository: ProfileRepository,
    onDispatchServiceMenuDeepLink: (String) -> Unit,
    onBack: (() -> Unit)?,
) {
    // The list starts empty, so the first frames draw both cards with no grid rows until the
    // repository call returns. remember keeps the loaded list across recompositions, but not after
    // the screen leaves composition.
    var menuItems by remember { mutableStateOf<List<ProfileServiceMenuItem>>(emptyList()) }
    // Keyed on the repository, so passing a different instance cancels this effect and loads the
    // list again. The call runs inside the effect's coroutine.
    LaunchedEffect(profileRepository) {
        menuItems = profileRepository.listSenseNetServiceMenusForMineTab()
    }

    // Children stack in order: the pageBottom colour fills the screen, the image covers the top at
    // full width, and the column draws over both.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ServicePlazaSpecs.pageBottom),
    ) {
        // FillWidth scales the drawable to the screen width and keeps its aspect ratio, so the
        // image's height follows the drawable. The pageBottom colour shows below it.
        Image(
            painter = painterResource(ServicePlazaSpecs.pageBackgroundRes),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter),
            contentScale = ContentScale.FillWidth,
        )
        Column(modifier = Modifier.fillMaxSize()) {
            ServicePlazaTopBar(onBack = onBack)

            // weight(1f) gives the scrolling area all the height left under the top bar. Because
            // the padding comes after verticalScroll, it is part of the scrolled content and moves
            // with it.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = ServicePlazaSpecs.pageHorizontalPadding)
                    .padding(
                        top = ServicePlazaSpecs.pageTopPadding,
                        bottom = ServicePlazaSpecs.pageBottomPadding,
                    ),
                verticalArrangement = Arrangement.spacedBy(ServicePlazaSpecs.cardGap),
            ) {
                ServicePlazaHeaderCard()
                ServicePlazaContentCard(
                    menuItems = menuItems,
                    onDispatchServiceMenuDeepLink = onDispatchServiceMenuDeepLink,
                )
            }
        }
    }
}

/** Maps a menu click action/target to a deep link; returns null when nothing should be dispatched. */
private fun serviceMenuDeepLink(clickAction: String, clickTarget: String): String? {
    // Actions match case-insensitively and ignore surrounding whitespace, so " url " is treated as
    // "URL".
    val action = clickAction.trim().uppercase()
    if (action == "NONE") return null
    val target = clickTarget.trim()
    // A blank target yields null for every action. For example, APP_ROUTE with target "  "
    // dispatches nothing.
    if (target.isEmpty()) return null
    return when (action) {
        "APP_ROUTE" -> target
        "URL" ->
            Uri.Builder()
                .scheme("belleria")
                .authority("web")
                .path("/open")
                .appendQueryParameter("url", target)
                .build()
                .toString()
        else -> null
    }
}

/**
 * Top bar sits below the status bar inset with a fixed height. Box children are placed
 * independently, so the title stays centred in the bar whether the back slot holds a button or an
 * equal-width spacer.
 */
@Composable
private fun ServicePlazaTopBar(onBack: (() -> Unit)?) {
    val titleColor = ServicePlazaSpecs.headerTitleColor
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(ServicePlazaSpecs.navBarHeight)
            .padding(horizontal = ServicePlazaSpecs.pageHorizontalPadding),
    ) {
        // With a null onBack, no back button is drawn and nothing on the bar reacts to a tap.
        if (onBack != null) {
            NcBackButton(
                onClick = onBack,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .width(ServicePlazaSpecs.backHitWidth),
                tint = titleColor,
            )
        } else {
            Spacer(
                Modifier
                    .width(ServicePlazaSpecs.backHitWidth)
                    .align(Alignment.CenterStart),
            )
        }
        Text(
            text = "服务广场",
            modifier = Modifier.align(Alignment.Center),
            color = titleColor,
            fontSize = ServicePlazaSpecs.navTitleFontSize,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
        Spacer(
            Modifier
                .width(ServicePlazaSpecs.backHitWidth)
                .align(Alignment.CenterEnd),
        )
    }
}

/**
 * The header card's height comes from its taller child: the full-width background image or the
 * text column drawn over it.
 */
@Composable
private fun ServicePlazaHeaderCard() {
    Box(modifier = Modifier.fillMaxWidth()) {
        Image(
            painter = painterResource(ServicePlazaSpecs.headerCardBackgroundRes),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        // The second end padding adds headerTextTrailingReserve on top of headerCardPadding, which
        // keeps the title and tagline clear of the card's right side.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = ServicePlazaSpecs.headerCardPadding,
                    top = ServicePlazaSpecs.headerCardPaddingTop,
                    end = ServicePlazaSpecs.headerCardPadding,
                    bottom = ServicePlazaSpecs.headerCardPadding,
                )
                .padding(end = ServicePlazaSpecs.headerTextTrailingReserve),
        ) {
            Text(
                text = "服务广场",
                color = ServicePlazaSpecs.headerTitleColor,
                fontSize = ServicePlazaSpecs.headerTitleFontSize,
                fontWeight = FontWeight.Normal,
            )
            Spacer(Modifier.height(ServicePlazaSpecs.headerTitleToTaglineGap))
            Text(
                text = "这里会持续接入更多实用服务，你可以开始实用",
                color = ServicePlazaSpecs.headerTaglineColor,
                fontSize = ServicePlazaSpecs.headerTaglineFontSize,
                lineHeight = ServicePlazaSpecs.headerTaglineLineHeight,
            )
        }
    }
}

/**
 * Clipping comes before the background so the surface colour follows the rounded corners. The
 * caller's modifier is applied first, ahead of fillMaxWidth.
 */
@Composable
private fun ServicePlazaSurfaceCard(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val shape = RoundedCornerShape(ServicePlazaSpecs.cardCornerRadius)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(ServicePlazaSpecs.cardSurface),
    ) { content() }
}

/**
 * Section heading with a gradient bar drawn behind the text. The bar is declared first, so the
 * text paints over it.
 */
@Composable
private fun ServicePlazaSectionTitle() {
    val selectedSizeSp = WatchPlayStyleTabSpecs.fontSelected
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(ServicePlazaSpecs.sectionTitleRowHeight),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The bar's width comes from measuring only the first three characters, "当前可", at the
        // selected font size, so it underlines part of the heading. It is shifted down by an
        // offset computed from that same size.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .offset(y = WatchPlayStyleTabSpecs.tabIndicatorOffsetYDp(selectedSizeSp.value))
                .width(
                    WatchPlayStyleTabSpecs.tabIndicatorWidthDp(
                        title = "当前可",
                        fontSizeSp = selectedSizeSp.value,
                    ),
                )
                .height(WatchPlayStyleTabSpecs.indicatorHeight)
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            WatchPlayStyleTabSpecs.indicatorGradientStart,
                            WatchPlayStyleTabSpecs.indicatorGradientEnd,
                        ),
                    ),
                ),
        )
        Text(
            text = "当前可用服务",
            modifier = Modifier.padding(vertical = 1.dp),
            color = WatchPlayStyleTabSpecs.selectedColor,
            fontSize = selectedSizeSp,
            fontWeight = FontWeight.Normal,
        )
    }
}

@Composable
private fun ServicePlazaContentCard(
    menuItems: List<ProfileServiceMenuItem>,
    onDispatchServiceMenuDeepLink: (String) -> Unit,
) {
    ServicePlazaSurfaceCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = ServicePlazaSpecs.contentCardPaddingHorizontal,
                    top = ServicePlazaSpecs.contentCardPaddingTop,
                    end = ServicePlazaSpecs.contentCardPaddingHorizontal,
                    bottom = ServicePlazaSpecs.contentCardPaddingBottom,
                ),
        ) {
            ServicePlazaSectionTitle()
            Spacer(Modifier.height(ServicePlazaSpecs.sectionTitleToGridGap))
            // The list is split into rows of four. For example, 10 items give rows of 4, 4 and 2,
            // and an empty list gives no rows, leaving only the heading.
            val rows = menuItems.chunked(4)
            rows.forEachIndexed { rowIndex, rowItems ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(ServicePlazaSpecs.serviceGridColumnGap),
                    verticalAlignment = Alignment.Top,
                ) {
                    rowItems.forEach { item ->
                        val iconUrl = item.iconUrl
                        val title = item.displayName
                        val subtitle = item.subtitle.orEmpty()
                        // Keyed on the item and the callback, so the same lambda is reused across
                        // recompositions and rebuilt when either changes. The deep link is
                        // computed at tap time. A null clickTarget becomes "", which maps to no
                        // dispatch.
                        val onMenuClick = remember(item, onDispatchServiceMenuDeepLink) {
                            {
                                val deepLink = serviceMenuDeepLink(item.clickAction, item.clickTarget.orEmpty())
                                if (deepLink != null) {
                                    onDispatchServiceMenuDeepLink(deepLink)
                                }
                            }
                        }
                        ServiceMenuFlatEntry(
                            modifier = Modifier.weight(1f),
                            iconUrl = iconUrl,
                            title = title,
                            subtitle = subtitle,
                            onClick = onMenuClick,
                        )
                    }
                    // Pad incomplete rows so every cell keeps the same width.
                    repeat(4 - rowItems.size) {
                        // In the 10-item example, the last row gets two weight-1 spacers, so its
                        // two entries stay a quarter of the row wide.
                        Spacer(Modifier.weight(1f))
                    }
                }
                // The row gap goes only between rows, never after the last one.
                if (rowIndex < rows.lastIndex) {
                    Spacer(Modifier.height(ServicePlazaSpecs.serviceGridRowGap))
                }
            }
        }
    }
}

/**
 * Icon slot: a circle of mallIconSize filled with flatEntryIconCircleColor, with a smaller glyph
 * centred inside. A null iconUrl is passed on as "".
 */
@Composable
private fun ServiceMenuFlatEntryIcon(iconUrl: String?) {
    Box(
        modifier = Modifier
            .size(ServicePlazaSpecs.mallIconSize)
            .clip(CircleShape)
            .background(ServicePlazaSpecs.flatEntryIconCircleColor),
        contentAlignment = Alignment.Center,
    ) {
        ServiceMenuRemoteIcon(
            iconUrl = iconUrl.orEmpty(),
            modifier = Modifier.size(ServicePlazaSpecs.flatEntryIconGlyphSize),
        )
    }
}

/**
 * A single grid cell. clickable comes before both paddings, so the whole cell, padding included,
 * responds to taps. Title and subtitle are each limited to one line.
 */
@Composable
private fun ServiceMenuFlatEntry(
    modifier: Modifier = Modifier,
    iconUrl: String?,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(
                horizontal = ServicePlazaSpecs.mallEntryPaddingHorizontal,
                vertical = 0.dp,
            )
            .padding(
                top = ServicePlazaSpecs.mallEntryPaddingTop,
                bottom = ServicePlazaSpecs.mallEntryPaddingBottom,
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ServiceMenuFlatEntryIcon(iconUrl = iconUrl)
        Spacer(Modifier.height(ServicePlazaSpecs.mallIconToTitleGap))
        Text(
            text = title,
            color = ServicePlazaSpecs.entryTitleColor,
            fontSize = ServicePlazaSpecs.flatEntryTitleFontSize,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            lineHeight = ServicePlazaSpecs.flatEntryTitleLineHeight,
            maxLines = 1,
        )
        Spacer(Modifier.height(ServicePlazaSpecs.mallTitleToSubtitleGap))
        Text(
            text = subtitle,
            color = ServicePlazaSpecs.entrySubtitleColor,
            fontSize = ServicePlazaSpecs.flatEntrySubtitleFontSize,
            textAlign = TextAlign.Center,
            lineHeight = ServicePlazaSpecs.flatEntrySubtitleLineHeight,
            maxLines = 1,
        )
    }
}
