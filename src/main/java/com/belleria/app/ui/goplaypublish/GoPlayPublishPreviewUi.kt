/*
 * Builds the read-only preview of a GoPlay activity shown before publishing, using Compose pieces
 * that callers stack into a page: section titles with a fading underline, white rounded cards, a
 * hero card with a status pill and optional summary, contact rows, the intro text with promo
 * images, a map or placeholder for the location, a seat line, and a bottom bar that leaves the
 * preview. No state is kept here. Text, highlight flags and click callbacks all come from the
 * caller on each recomposition. Nearly every colour, size and radius is read from
 * GoPlayPublishPreviewSpecs, so visual tuning mostly happens there. Section composables reuse
 * GoPlayPublishPreviewSectionTitle and GoPlayPublishPreviewCard, and the summary card reuses
 * GoPlayPublishGradientStrokeColumn.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.belleria.app.data.model.SignalCirclePick
import com.belleria.core.ui.markdown.NcSimpleMarkdownBody
import com.belleria.feature.lumi.ui.GoPlayActivityLocationPreviewMap

/**
 * Draws the section heading: the title text with a gradient bar behind its lower edge and, only
 * when required is true, an asterisk 4 dp to its right in the same highlight colour the sections
 * use for their borders.
 */
@Composable
fun GoPlayPublishPreviewSectionTitle(
    title: String,
    required: Boolean = false,
    modifier: Modifier = Modifier
) {
    // These three values are kept in dp and converted to pixels inside drawBehind, so the bar
    // scales with screen density; strokeInset is also reused as the text's horizontal padding
    // below.
    val strokeHeight = 5.dp
    val strokeGap = 0.5.dp
    val strokeInset = 3.dp
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // drawBehind comes before padding in the chain, so it sees the full padded box; the
        // horizontal padding equals strokeInset, which makes the bar start exactly where the
        // glyphs start.
        Text(
            text = title,
            modifier = Modifier
                // Fading underline drawn behind the lower part of the title.
                .drawBehind {
                    // toPx here uses the DrawScope's density, so the conversion happens on every
                    // draw pass and follows density changes without extra state.
                    val strokeHeightPx = strokeHeight.toPx()
                    val strokeInsetPx = strokeInset.toPx()
                    val strokeGapPx = strokeGap.toPx()
                    // Bar width is 75% of the inner width. At density 2 with a 100 px wide box,
                    // the inset is 6 px, so (100 - 12) * 0.75 = 66 px. coerceAtLeast(0f) keeps the
                    // width from going negative when the box is narrower than both insets.
                    val strokeWidth = (size.width - strokeInsetPx * 2)
                        .coerceAtLeast(0f) * 0.75f
                    // The bar's top sits stroke height plus gap above the bottom. For a 40 px tall
                    // box at density 2 that is 40 - 10 - 1 = 29 px, so the 10 px bar ends 1 px
                    // above the bottom edge. The clamp pins it to the top when the box is shorter
                    // than that.
                    val strokeTop = (size.height - strokeHeightPx - strokeGapPx).coerceAtLeast(0f)
                    // The brush runs from the primary colour to the same colour at alpha 0, left
                    // to right, which gives the underline its fade toward the end of the title.
                    drawRect(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                GoPlayPublishPreviewSpecs.primary,
                                GoPlayPublishPreviewSpecs.primary.copy(alpha = 0f)
                            )
                        ),
                        topLeft = Offset(strokeInsetPx, strokeTop),
                        size = Size(strokeWidth, strokeHeightPx)
                    )
                }
                .padding(
                    horizontal = strokeInset,
                    vertical = 0.5.dp
                ),
            color = GoPlayPublishPreviewSpecs.bodyText,
            fontSize = GoPlayPublishPreviewSpecs.sectionTitleSize,
            fontWeight = FontWeight.Black,
            lineHeight = GoPlayPublishPreviewSpecs.sectionTitleLineHeight
        )
        // The asterisk uses the section title size but a Bold weight rather than Black, and the
        // Spacer and asterisk are emitted only for required sections.
        if (required) {
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = "*",
                color = Color(0xFFDC2626),
                fontSize = GoPlayPublishPreviewSpecs.sectionTitleSize,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Adapter that gives the edit-screen tag a preview-style signature. The call passes arguments by
 * position as text, selected, modifier, so reordering the callee's parameters would change what
 * each value means here.
 */
@Composable
fun GoPlayPublishPreviewGradientTag(
    text: String,
    modifier: Modifier = Modifier,
    selected: Boolean = false
) {
    GoPlayPublishEditGradientTag(
        text,
        selected,
        modifier
    )
}

/**
 * 外层渐变描边、内层底；四边同宽描边，内底圆角 = [cornerRadius] - [borderWidth]。
 */
@Composable
fun GoPlayPublishGradientStrokeColumn(
    cornerRadius: Dp,
    innerBrush: Brush,
    modifier: Modifier = Modifier,
    borderWidth: Dp = GoPlayPublishPreviewSpecs.summaryCardBorderWidth,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    content: @Composable ColumnScope.() -> Unit
) {
    // borderWidth is used exactly as given. It sets both the outer padding and the inner corner
    // reduction, which keeps the ring equally thick on all four sides.
    val safeBorder = borderWidth
    // Inner corner example: a 12 dp outer radius with a 1 dp border gives an 11 dp inner radius.
    // When the border is wider than the radius the result is clamped to 0 dp, giving square inner
    // corners instead of a negative radius.
    val innerRadius = (cornerRadius - safeBorder).coerceAtLeast(0.dp)
    // Modifier order builds the ring. The outer clip and gradient background paint the whole box.
    // padding(safeBorder) then shrinks the area, and the second clip with innerBrush fills the
    // interior. That leaves only a border-wide band of gradient visible. contentPadding comes last
    // so the content sits inside the inner fill; moving it earlier would widen the ring.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(cornerRadius))
            .background(GoPlayPublishPreviewSpecs.gradientTagBrush)
            .padding(safeBorder)
            .clip(RoundedCornerShape(innerRadius))
            .background(innerBrush)
            .padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content
    )
}

/**
 * Renders the top of the preview page. Only the top corners are rounded, so the card can sit
 * directly on top of content below it. It shows a title row, one or two time lines and, when the
 * trimmed summary is not blank, the gradient summary card.
 */
@Composable
fun GoPlayPublishPreviewHeroInfoCard(
    title: String,
    statusLabel: String,
    timeLine: String,
    timeDetail: String?,
    summary: String,
    selected: Boolean,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = GoPlayPublishPreviewSpecs.cardRadius,
                    topEnd = GoPlayPublishPreviewSpecs.cardRadius
                )
            )
            .background(GoPlayPublishPreviewSpecs.cardWhite)
            .padding(GoPlayPublishPreviewSpecs.cardPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When selected, the title gets a 2 dp rounded outline. The padding is applied after
            // the border so the text sits 6 dp inside the outline instead of touching it. When not
            // selected, the plain Modifier adds nothing.
            val titleModifier = if (selected) {
                Modifier
                    .border(
                        width = 2.dp,
                        color = Color(0xFFDC2626),
                        shape = RoundedCornerShape(10.dp)
                    )
                    .padding(6.dp)
            } else {
                Modifier
            }
            // The title is capped at two lines with an ellipsis and the badge follows right after
            // it in the same row; the title is given no weight.
            Text(
                text = title,
                modifier = titleModifier,
                color = GoPlayPublishPreviewSpecs.bodyText,
                fontSize = GoPlayPublishPreviewSpecs.titleSize,
                fontWeight = FontWeight.Black,
                lineHeight = GoPlayPublishPreviewSpecs.titleLineHeight,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // The status pill is a Surface in the badge green with white semibold text, padded 8
            // dp horizontally and 4 dp vertically inside the pill shape.
            Surface(
                shape = RoundedCornerShape(GoPlayPublishPreviewSpecs.pillRadius),
                color = GoPlayPublishPreviewSpecs.statusBadgeGreen
            ) {
                Text(
                    text = statusLabel,
                    modifier = Modifier.padding(
                        horizontal = 8.dp,
                        vertical = 4.dp
                    ),
                    color = Color.White,
                    fontSize = GoPlayPublishPreviewSpecs.statusBadgeSize,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = timeLine,
            color = GoPlayPublishPreviewSpecs.secondaryText,
            fontSize = GoPlayPublishPreviewSpecs.subtitleSize,
            lineHeight = GoPlayPublishPreviewSpecs.subtitleLineHeight
        )
        // Only null skips the second time line. An empty string still emits the 4 dp spacer and an
        // empty Text.
        if (timeDetail != null) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = timeDetail,
                color = GoPlayPublishPreviewSpecs.secondaryText,
                fontSize = GoPlayPublishPreviewSpecs.subtitleSize,
                lineHeight = GoPlayPublishPreviewSpecs.subtitleLineHeight
            )
        }
        // The summary is trimmed once and that trimmed text is both tested and passed on. A
        // summary of only spaces shows no card and no 10 dp spacer.
        val summaryText = summary.trim()
        if (summaryText.isNotEmpty()) {
            Spacer(modifier = Modifier.height(10.dp))
            GoPlayPublishPreviewSummaryGradientCard(summary = summaryText)
        }
    }
}

/**
 * Summary block: a gradient-ringed column using the small radius, with a fixed gradient tag
 * followed by the summary body text 8 dp below.
 */
@Composable
fun GoPlayPublishPreviewSummaryGradientCard(
    summary: String,
    modifier: Modifier = Modifier
) {
    GoPlayPublishGradientStrokeColumn(
        cornerRadius = GoPlayPublishPreviewSpecs.smallRadius,
        innerBrush = GoPlayPublishPreviewSpecs.summaryCardInnerBrush,
        modifier = modifier,
        contentPadding = PaddingValues(
            start = GoPlayPublishPreviewSpecs.summaryCardPaddingStart,
            top = GoPlayPublishPreviewSpecs.summaryCardPaddingTop,
            end = GoPlayPublishPreviewSpecs.summaryCardPaddingEnd,
            bottom = GoPlayPublishPreviewSpecs.summaryCardPaddingBottom
        )
    ) {
        // The tag label is a fixed literal, and the braces are part of the displayed text.
        GoPlayPublishPreviewGradientTag(text = "{ 分身解析 }")
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = summary,
            color = GoPlayPublishPreviewSpecs.summaryBodyText,
            fontSize = GoPlayPublishPreviewSpecs.bodySize,
            lineHeight = GoPlayPublishPreviewSpecs.bodyLineHeight
        )
    }
}

/**
 * Bottom bar that leaves the preview: a full-width white Surface with a 10 dp shadow holding one
 * pill-shaped outlined button.
 */
@Composable
fun GoPlayPublishPreviewCancelBar(
    onCancelPreview: () -> Unit,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = Color.White,
        shadowElevation = 10.dp
    ) {
        // Modifier order shapes the button. The first padding sets the gap from the bar edges and
        // lies outside the tap area. clip before clickable keeps the ripple inside the pill. The
        // border outlines the same pill. The final 14 dp vertical padding sits inside the
        // clickable area, so it sets both the button's height and its touch target.
        Text(
            text = "取消预览",
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = GoPlayPublishPreviewSpecs.pagePaddingH,
                    vertical = GoPlayPublishPreviewSpecs.cancelBarPaddingV
                )
                .clip(RoundedCornerShape(GoPlayPublishPreviewSpecs.pillRadius))
                .border(
                    1.dp,
                    GoPlayPublishPreviewSpecs.primary,
                    RoundedCornerShape(GoPlayPublishPreviewSpecs.pillRadius)
                )
                .clickable(onClick = onCancelPreview)
                .padding(vertical = 14.dp),
            color = GoPlayPublishPreviewSpecs.primary,
            fontSize = GoPlayPublishPreviewSpecs.cancelPreviewTextSize,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Generic section container: a full-width column with all corners rounded, a white background and
 * the card padding, used by the intro and contacts sections.
 */
@Composable
fun GoPlayPublishPreviewCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(GoPlayPublishPreviewSpecs.cardRadius))
            .background(GoPlayPublishPreviewSpecs.cardWhite)
            .padding(GoPlayPublishPreviewSpecs.cardPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content
    )
}

/**
 * One contact line: the caller's leading avatar slot, a weighted title and subtitle column, and an
 * action pill. The title is cut to one line; the subtitle has no line limit.
 */
@Composable
fun GoPlayPublishPreviewContactRow(
    title: String,
    subtitle: String,
    actionText: String,
    active: Boolean,
    onAction: () -> Unit,
    leading: @Composable () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        leading()
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) makes the text column take whatever width is left after the avatar, spacers
        // and action pill, so the pill always stays at the row's end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = GoPlayPublishPreviewSpecs.bodyText,
                fontSize = GoPlayPublishPreviewSpecs.bodySize,
                fontWeight = FontWeight.Bold,
                lineHeight = GoPlayPublishPreviewSpecs.bodyLineHeight,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = subtitle,
                color = GoPlayPublishPreviewSpecs.secondaryText,
                fontSize = GoPlayPublishPreviewSpecs.subtitleSize,
                lineHeight = GoPlayPublishPreviewSpecs.subtitleLineHeight
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        // With active false the pill keeps its background but is not clickable and uses the muted
        // text colour, so onAction never runs. With true it is clickable and uses the primary
        // colour.
        Text(
            text = actionText,
            modifier = Modifier
                .clip(RoundedCornerShape(GoPlayPublishPreviewSpecs.pillRadius))
                .background(GoPlayPublishPreviewSpecs.buttonBg)
                .clickable(enabled = active, onClick = onAction)
                .padding(
                    horizontal = 16.dp,
                    vertical = 8.dp
                ),
            color = if (active) GoPlayPublishPreviewSpecs.primary else GoPlayPublishPreviewSpecs.mutedText,
            fontSize = GoPlayPublishPreviewSpecs.subtitleSize,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Compact hero summary: a fixed label next to up to three lines of trimmed summary on a gradient
 * that goes from a faint primary tint to full primary.
 */
@Composable
fun GoPlayPublishPreviewHeroSummaryBar(
    summary: String,
    modifier: Modifier = Modifier
) {
    val summaryText = summary.trim()
    // Returns before emitting anything when the trimmed summary is empty, so a summary of only
    // whitespace adds no row and no space to the caller's layout.
    if (summaryText.isEmpty()) return
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(GoPlayPublishPreviewSpecs.smallRadius))
            .background(
                Brush.horizontalGradient(
                    listOf(
                        GoPlayPublishPreviewSpecs.primary.copy(alpha = 0.2f),
                        GoPlayPublishPreviewSpecs.primary
                    )
                )
            )
            .padding(
                horizontal = 16.dp,
                vertical = 10.dp
            ),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "分身解析",
            modifier = Modifier.padding(
                end = 8.dp
            ),
            color = Color.White,
            fontSize = GoPlayPublishPreviewSpecs.gradientTagSize,
            fontWeight = FontWeight.SemiBold
        )
        // The summary takes the remaining width beside the label and is cut to three lines with an
        // ellipsis. Top alignment keeps the label level with the first line.
        Text(
            text = summaryText,
            modifier = Modifier.weight(1f),
            color = Color.White.copy(alpha = 0.92f),
            fontSize = GoPlayPublishPreviewSpecs.subtitleSize,
            lineHeight = GoPlayPublishPreviewSpecs.subtitleLineHeight,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Intro section: a required title, the description rendered through NcSimpleMarkdownBody and, when
 * present, the promo images. highlightRequired outlines the description area.
 */
@Composable
fun GoPlayPublishPreviewIntroSection(
    description: String,
    detailImages: List<GoPlayPublishMediaItem>,
    highlightRequired: Boolean,
    onEditPromoImages: () -> Unit
) {
    // Highlight on gives a 2 dp outline in the highlight colour plus 8 dp inner padding. Highlight
    // off gives a 0 dp transparent border and no padding, so the text sits flush with the title's
    // left edge.
    val borderColor = if (highlightRequired) {
        Color(0xFFDC2626)
    } else {
        Color.Transparent
    }
    val borderWidth = if (highlightRequired) {
        2.dp
    } else {
        0.dp
    }
    GoPlayPublishPreviewCard {
        GoPlayPublishPreviewSectionTitle(
            title = "活动介绍",
            required = true
        )
        Spacer(modifier = Modifier.height(12.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = borderWidth,
                    color = borderColor,
                    shape = RoundedCornerShape(GoPlayPublishPreviewSpecs.smallRadius)
                )
                .padding(if (highlightRequired) 8.dp else 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The description is trimmed, and blank input is replaced with a fixed placeholder
            // sentence, so the markdown body never renders empty.
            NcSimpleMarkdownBody(
                text = description.trim().ifBlank {
                    "这里会展示 AI 分析并经语音补充后的最终活动介绍。"
                },
                fontSize = GoPlayPublishPreviewSpecs.bodySize,
                lineHeight = GoPlayPublishPreviewSpecs.bodyLineHeight,
                color = GoPlayPublishPreviewSpecs.bodyText
            )
        }
        // The images block appears only when the list is non-empty. The whole column, including
        // the heading, is one tap target that calls onEditPromoImages.
        if (detailImages.isNotEmpty()) {
            Spacer(modifier = Modifier.height(12.dp))
            Column(
                modifier = Modifier.clickable(onClick = onEditPromoImages),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "活动宣传图",
                    color = GoPlayPublishPreviewSpecs.bodyText,
                    fontSize = GoPlayPublishPreviewSpecs.subtitleSize,
                    fontWeight = FontWeight.Bold
                )
                // Each item becomes a full-width image 180 dp tall, cropped to fill and clipped to
                // the small radius. The model comes from item.displayModel(), and the
                // divider-coloured background shows wherever no image pixels are drawn.
                detailImages.forEach { item ->
                    AsyncImage(
                        model = item.displayModel(),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(180.dp)
                            .clip(RoundedCornerShape(GoPlayPublishPreviewSpecs.smallRadius))
                            .background(GoPlayPublishPreviewSpecs.divider),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    }
}

/**
 * Contacts section: a fixed row for the organiser followed by either one row per bound circle or a
 * single empty-state row asking the user to pick one.
 */
@Composable
fun GoPlayPublishPreviewContactsSection(
    circles: List<SignalCirclePick>,
    onOpenCirclePicker: () -> Unit
) {
    GoPlayPublishPreviewCard {
        GoPlayPublishPreviewSectionTitle(
            title = "活动相关联系",
            required = false
        )
        Spacer(modifier = Modifier.height(20.dp))
        // The organiser's own row is always inactive with a no-op callback, so its action pill
        // renders muted and does nothing when tapped.
        GoPlayPublishPreviewContactRow(
            title = "我",
            subtitle = "活动发起人(自己)",
            actionText = "立即联系",
            active = false,
            onAction = {}
        ) {
            AsyncImage(
                model = com.belleria.app.R.drawable.nc_bottom_me,
                contentDescription = null,
                modifier = Modifier
                    .size(GoPlayPublishPreviewSpecs.contactAvatar)
                    .clip(CircleShape)
                    .background(GoPlayPublishPreviewSpecs.primary.copy(alpha = 0.12f)),
                contentScale = ContentScale.Crop
            )
        }
        // Every circle row gets the same onOpenCirclePicker callback without its pick, so tapping
        // any row opens the picker rather than that specific circle. Each row is preceded by a 15
        // dp spacer.
        if (circles.isNotEmpty()) {
            circles.forEach { pick ->
                Spacer(modifier = Modifier.height(15.dp))
                GoPlayPublishPreviewContactRow(
                    title = pick.groupName.takeIf { it.isNotBlank() } ?: pick.managedGroupId,
                    subtitle = "圈子",
                    actionText = "查看",
                    active = true,
                    onAction = onOpenCirclePicker
                ) {
                    AsyncImage(
                        model = com.belleria.app.R.drawable.default_circle,
                        contentDescription = null,
                        modifier = Modifier
                            .size(GoPlayPublishPreviewSpecs.contactAvatar)
                            .clip(CircleShape)
                            .background(GoPlayPublishPreviewSpecs.primary.copy(alpha = 0.12f)),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        } else {
            // Empty state: with no circles, a single row with a people icon in a tinted circle
            // invites the user to choose one through the same picker callback.
            Spacer(modifier = Modifier.height(15.dp))
            GoPlayPublishPreviewContactRow(
                title = "暂未绑定圈子",
                subtitle = "圈子",
                actionText = "去选择",
                active = true,
                onAction = onOpenCirclePicker
            ) {
                Box(
                    modifier = Modifier
                        .size(GoPlayPublishPreviewSpecs.contactAvatar)
                        .clip(CircleShape)
                        .background(GoPlayPublishPreviewSpecs.primary.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.People,
                        contentDescription = null,
                        tint = GoPlayPublishPreviewSpecs.contactIcon,
                        modifier = Modifier.size(GoPlayPublishPreviewSpecs.contactEmptyIcon)
                    )
                }
            }
        }
    }
}

/**
 * Location section: a required title, a fixed-height box showing either the live preview map or a
 * static background with a centre dot, then the trimmed location text or its placeholder.
 */
@Composable
fun GoPlayPublishPreviewLocationMapSection(
    locationText: String,
    highlight: Boolean,
    coordinate: com.belleria.core.common.integration.MapCoordinate?
) {
    val borderColor = if (highlight) {
        Color(0xFFDC2626)
    } else {
        Color.Transparent
    }
    val borderWidth = if (highlight) {
        2.dp
    } else {
        0.dp
    }
    // A null coordinate becomes 0.0 for both values, so missing data and a literal zero look the
    // same below.
    val lat = coordinate?.latitude ?: 0.0
    val lng = coordinate?.longitude ?: 0.0
    // Both values must be non-zero to show the map. For example, latitude 0.0 with longitude 113.0
    // is treated as no location and gets the static image.
    val hasLocation = lat != 0.0 && lng != 0.0
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(GoPlayPublishPreviewSpecs.cardRadius))
            .background(GoPlayPublishPreviewSpecs.cardWhite)
            .padding(
                start = GoPlayPublishPreviewSpecs.locationCardPaddingStart,
                top = GoPlayPublishPreviewSpecs.locationCardPaddingTop,
                end = GoPlayPublishPreviewSpecs.locationCardPaddingEnd,
                bottom = GoPlayPublishPreviewSpecs.locationCardPaddingBottom
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        GoPlayPublishPreviewSectionTitle(
            title = "活动地点",
            required = true
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The border modifier is applied after the clip and draws over the map content. With
        // highlight off it has zero width and a transparent colour, so nothing is drawn.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(GoPlayPublishPreviewSpecs.mapHeight)
                .clip(
                    RoundedCornerShape(
                        GoPlayPublishPreviewSpecs.mapRadius
                    )
                )
                .border(
                    width = borderWidth,
                    color = borderColor,
                    shape = RoundedCornerShape(
                        GoPlayPublishPreviewSpecs.mapRadius
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The live map gets the coordinates and fills the box. Otherwise a cropped drawable
            // fills the box and a dot is drawn at its centre.
            if (hasLocation) {
                GoPlayActivityLocationPreviewMap(
                    latitude = lat,
                    longitude = lng,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                androidx.compose.foundation.Image(
                    painter = androidx.compose.ui.res.painterResource(
                        id = com.belleria.feature.lumi.R.drawable.nc_goplay_detail_location_bg
                    ),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // The 14 dp dot has a 2 dp white outline that separates it from the background
                // image, and align centres it inside the parent Box.
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(14.dp)
                        .clip(CircleShape)
                        .background(GoPlayPublishPreviewSpecs.primary)
                        .border(
                            2.dp,
                            Color.White,
                            CircleShape
                        )
                )
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        // Blank or whitespace-only location text is replaced by a fixed placeholder; other text is
        // trimmed and cut to three lines.
        Text(
            text = locationText.trim().ifBlank { "待填写地点" },
            color = GoPlayPublishPreviewSpecs.secondaryText,
            fontSize = GoPlayPublishPreviewSpecs.subtitleSize,
            fontWeight = FontWeight.Medium,
            lineHeight = GoPlayPublishPreviewSpecs.subtitleLineHeight,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Seat section: the header row shows 0 over the capacity, and a fixed note below explains that
 * sign-up figures appear after publishing.
 */
@Composable
fun GoPlayPublishPreviewSeatsSection(maxMembersText: String) {
    // Parsing examples: "20" gives 20 and "-5" clamps to 0. "", "abc", "2.5" or a number beyond
    // the Long range give null from toLongOrNull and fall back to 0.
    val maxMembers = maxMembersText.toLongOrNull()?.coerceAtLeast(0L) ?: 0L
    // Zero or less shows the unlimited label instead of a number, so an empty or invalid field
    // reads as no cap.
    val seatCapacityText = if (maxMembers <= 0L) "不限" else maxMembers.toString()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(GoPlayPublishPreviewSpecs.seatsCardRadius)
            )
            .background(GoPlayPublishPreviewSpecs.cardWhite)
            .padding(
                start = GoPlayPublishPreviewSpecs.seatsCardPaddingH,
                top = GoPlayPublishPreviewSpecs.seatsCardPaddingTop,
                end = GoPlayPublishPreviewSpecs.seatsCardPaddingH,
                bottom = GoPlayPublishPreviewSpecs.seatsCardPaddingBottom
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            GoPlayPublishPreviewSectionTitle(
                title = "活动席位",
                required = false
            )
            // The joined count is always 0 in the preview, giving text such as "0/20人" or "0/不限人".
            Text(
                text = "0/${seatCapacityText}人",
                color = GoPlayPublishPreviewSpecs.hintText,
                fontSize = GoPlayPublishPreviewSpecs.subtitleSize,
                fontWeight = FontWeight.Medium
            )
        }
        // The note is centred across the full card width and set off from the header by the specs'
        // top margin.
        Text(
            text = "发布后将展示报名人数与满员度",
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = GoPlayPublishPreviewSpecs.seatsPlaceholderMarginTop
                ),
            color = GoPlayPublishPreviewSpecs.mutedText,
            fontSize = GoPlayPublishPreviewSpecs.secondarySize,
            fontWeight = FontWeight.Medium,
            lineHeight = GoPlayPublishPreviewSpecs.secondaryLineHeight,
            textAlign = TextAlign.Center
        )
    }
}
