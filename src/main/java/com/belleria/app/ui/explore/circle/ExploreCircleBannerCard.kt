/*
 * Draws one tappable circle card for the explore grid, sized from the width its grid cell gives
 * it. The card stacks three layers in order: a banner image or a fallback gradient, a dark scrim
 * along the bottom, and the circle name with a member and join row. The member and join row is
 * also internal, so other screens can use it with the default, non-highlighted text colour.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import coil.compose.AsyncImage
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.feature.msg.ui.CircleParticipantAvatars

internal val ExploreCircleGridColumnGap = 6.dp

internal val ExploreCircleGridRowGap = 6.dp

/** 探索圈子卡片宽高比（48×64）。 */
internal const val ExploreCircleGridCardAspectRatio = 0.75f

private val CardRadius = 8.dp

private val ContentPad = 12.dp

private const val BannerScrimHeightFraction = 0.40f

/**
 * White at about 82% opacity, used for the join label when it sits over the dark scrim.
 */
private val IntroFg = Color(0xD1FFFFFF)

private val BannerScrimEndColor = Color.Black.copy(alpha = 0.55f)

@Composable
fun ExploreCircleBannerCard(
    item: ExploreCircleListItem,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(CardRadius)
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // Height follows the 0.75 width-to-height ratio of whatever width the parent allows; a
        // 150dp-wide cell gives a 200dp-tall card.
        val cardHeight = maxWidth / ExploreCircleGridCardAspectRatio
        // Clipping comes before clickable so the press ripple stays inside the rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(cardHeight)
                .clip(shape)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.TopStart,
        ) {
            // Box draws its children in declaration order, so the background must come first to
            // sit under the scrim and text.
            ExploreCircleBannerBackground(bannerUrl = item.bannerUrl)

            // Covers the bottom 40% of the card, 80dp of a 200dp card, and fades from transparent
            // to 55% black so the white text stays readable on bright banners.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(cardHeight * BannerScrimHeightFraction)
                    .background(
                        Brush.verticalGradient(
                            colorStops = arrayOf(
                                0f to Color.Transparent,
                                1f to BannerScrimEndColor,
                            ),
                        ),
                    ),
            )

            // Bottom-aligned over the scrim with 12dp padding on every side, so the name and
            // member row sit inside the darkened area.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(ContentPad),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    text = item.groupName,
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Passing highlighted as true picks the translucent white label colour meant for
                // the dark backdrop.
                ExploreCircleMemberJoinRow(
                    item = item,
                    highlighted = true,
                )
            }
        }
    }
}

@Composable
private fun ExploreCircleBannerBackground(bannerUrl: String) {
    // A blank or whitespace-only URL skips the image load and shows a fixed slate gradient
    // instead, so the card is never left empty.
    if (bannerUrl.isNotBlank()) {
        // Crop fills the whole card and trims the image edges rather than leaving bars.
        AsyncImage(
            model = MediaUrlUtils.processedImageUrl(
                bannerUrl,
                MediaUrlUtils.SignalImageUsage.FeedMediaHero,
            ),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
    } else {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colorStops = arrayOf(
                            0f to Color(0xFF334155),
                            1f to Color(0xFF0F172A),
                        ),
                    ),
                ),
        )
    }
}

@Composable
internal fun ExploreCircleMemberJoinRow(
    item: ExploreCircleListItem,
    highlighted: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // The avatars show only when the URL list is non-empty, and the label only when the count is
    // non-null, so the row can render with nothing in it.
    val avatarUrls = resolveExploreCircleMemberAvatarUrls(item)
    val joinCount = resolveExploreCircleJoinCount(item)
    val textColor = if (highlighted) {
        IntroFg
    } else {
        Color(0xFF7C80A0)
    }
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        if (avatarUrls.isNotEmpty()) {
            CircleParticipantAvatars(avatarUrls)
        }
        if (joinCount != null) {
            val joinLabel = formatExploreCircleJoinLabel(joinCount)
            // A weight with fill false lets the label shrink and ellipsize when the avatars take
            // space, without stretching it across the rest of the row.
            Text(
                text = joinLabel,
                color = textColor,
                fontSize = 12.sp,
                lineHeight = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false),
            )
        }
    }
}
