/*
 * Draws a tappable search hero card: a dark rounded box with an optional cropped cover image, a
 * darkening gradient on top of it, and the content in front. Before composing, it works out three
 * display values from the model: the remaining-places label, up to two tags and the width of the
 * avatar strip. The layout places a tag and distance row at the top. A block at the bottom holds
 * the title, the place, an optional time, an overlapping avatar stack with a "+N" badge, the
 * remaining-places text and a call-to-action button. A tap on the card body calls onClick and the
 * button calls onCtaClick; sizes and font sizes come from GoPlaySearchHeroSpecs.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.R
import com.belleria.core.ui.theme.GoPlaySearchHeroSpecs

@Composable
fun NcGoPlaySearchHeroCard(
    model: NcGoPlaySearchHeroCardModel,
    onClick: () -> Unit,
    onCtaClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The shadow, clip and border all use this one shape, so all three follow the same corners.
    val cardShape = RoundedCornerShape(GoPlaySearchHeroSpecs.cardCornerRadius)
    // A negative remaining count is clamped to zero, so it shows the "full" label and never
    // "剩-2个名额".
    val remainCount = model.remainCount.coerceAtLeast(0L)
    // The branches are checked in order, so an uncapped activity (maxMembers 0 or less) always
    // gets "不限人数", even when remainCount is also 0. With maxMembers 10 and remainCount 3 the label
    // is "剩3个名额". With remainCount -1 it is clamped to 0 and gives "满员啦~".
    val remainText = when {
        model.maxMembers <= 0L -> "不限人数"
        remainCount <= 0L -> "满员啦~"
        else -> "剩${remainCount}个名额"
    }
    // Blank tags are dropped before take(2), so ["", "A", "B", "C"] gives ["A", "B"]. If no tag is
    // left, the single fallback tag "活动" is shown.
    val tagTexts = model.tags
        .filter(String::isNotBlank)
        .take(2)
        .ifEmpty { listOf("活动") }
    // Counts the circles in the avatar strip: at most three photos, plus one badge when
    // joinedCount is above 3. For example, 5 URLs with 7 joined gives 3 + 1 = 4, and 2 URLs with 5
    // joined gives 2 + 1 = 3.
    val visibleAvatarCount = model.avatarUrls.size.coerceAtMost(3) + if (model.joinedCount > 3L) 1 else 0
    // The first circle takes the full avatarSize and each further circle adds one avatarOverlap
    // step, which matches the offsets used below. Four circles give avatarSize + 3 ×
    // avatarOverlap. With no circles the width is 0.dp, but the 8dp Spacer after the strip is
    // still laid out.
    val avatarRowWidth = if (visibleAvatarCount <= 0) {
        0.dp
    } else {
        GoPlaySearchHeroSpecs.avatarSize + GoPlaySearchHeroSpecs.avatarOverlap * (visibleAvatarCount - 1)
    }

    // The caller's modifier comes first. The shadow is applied before the clip so it can draw
    // outside the clipped outline. The background and border follow the clip so they match the
    // rounded shape. clickable comes last, so the whole card, image included, takes the tap.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 12.dp,
                shape = cardShape,
                spotColor = Color.Black.copy(alpha = 0.18f)
            )
            .clip(cardShape)
            .background(Color(0xFF0F172A))
            .border(1.dp, Color.White.copy(alpha = 0.12f), cardShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        // The cover is drawn only for a non-blank URL; orEmpty only turns the nullable type into a
        // String after that check. matchParentSize sizes the image to the box that the Column
        // below defines, so the image never sets the card's height.
        if (!model.coverImageUrl.isNullOrBlank()) {
            AsyncImage(
                model = MediaUrlUtils.processedImageUrl(model.coverImageUrl.orEmpty(), MediaUrlUtils.SignalImageUsage.DetailHero),
                contentDescription = model.title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.matchParentSize()
            )
        }
        // This gradient layer is drawn over the cover, and its alpha rises toward the bottom so
        // the text area is darkest. Without a cover it darkens the solid background instead.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0x520F172A),
                            Color(0x8A0F172A),
                            Color(0xDE0F172A)
                        )
                    )
                )
        )

        // The Column has a minimum height, and SpaceBetween pins the tag row to the top and the
        // details block to the bottom whenever the content is shorter than that minimum.
        Column(
            verticalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = GoPlaySearchHeroSpecs.cardMinHeight)
                .padding(GoPlaySearchHeroSpecs.cardInnerPadding)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the tags the width that is left after the distance text has
                // been measured.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.weight(1f)
                ) {
                    tagTexts.forEach { tag ->
                        Surface(
                            shape = RoundedCornerShape(GoPlaySearchHeroSpecs.tagCornerRadius),
                            color = Color.Black.copy(alpha = 0.24f)
                        ) {
                            Text(
                                text = tag,
                                color = Color.White.copy(alpha = 0.88f),
                                fontSize = GoPlaySearchHeroSpecs.tagFontSize,
                                fontWeight = FontWeight.Bold,
                                maxLines = 1,
                                modifier = Modifier.padding(
                                    horizontal = GoPlaySearchHeroSpecs.tagPaddingHorizontal,
                                    vertical = GoPlaySearchHeroSpecs.tagPaddingVertical
                                )
                            )
                        }
                    }
                }
                // Distance is shown only when it is non-null and not blank.
                model.distanceText
                    ?.takeIf { it.isNotBlank() }
                    ?.let { distance ->
                        Text(
                            text = distance,
                            color = Color.White.copy(alpha = 0.92f),
                            fontSize = GoPlaySearchHeroSpecs.distanceFontSize,
                            fontWeight = FontWeight.Medium
                        )
                    }
            }

            Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                // Setting lineHeight equal to the font size keeps a two-line title tightly packed
                // before it ellipsizes.
                Text(
                    text = model.title,
                    color = Color.White,
                    fontSize = GoPlaySearchHeroSpecs.titleFontSize,
                    lineHeight = GoPlaySearchHeroSpecs.titleFontSize,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = painterResource(R.drawable.nc_goplay_search_icon_adr),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp)
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // weight(1f, fill = false) lets a long place name shrink and ellipsize without
                    // stretching a short one, so the text stays next to its icon.
                    Text(
                        text = model.placeText,
                        color = Color.White,
                        fontSize = GoPlaySearchHeroSpecs.metaFontSize,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier.weight(1f, fill = false)
                    )
                }
                // Only null hides the time row; a blank string still draws the icon, unlike the
                // distance check above.
                model.timeText?.let { timeText ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Image(
                            painter = painterResource(R.drawable.nc_goplay_search_icon_time),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp)
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = timeText,
                            color = Color.White,
                            fontSize = GoPlaySearchHeroSpecs.metaFontSize,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                // The left group takes all the width that the button does not need, so the button
                // stays at the end edge.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The Box is given an explicit width because offset moves children without
                        // changing their measured size. A Box sized only by its children would be
                        // one avatar wide, and the following Spacer and text would sit under the
                        // stacked circles.
                        Box(
                            modifier = Modifier
                                .width(avatarRowWidth)
                                .height(GoPlaySearchHeroSpecs.avatarSize),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Each photo is moved by avatarOverlap × index, and later photos draw
                            // over earlier ones. The clip comes before the border so the white
                            // ring sits on the circle's edge.
                            model.avatarUrls.take(3).forEachIndexed { index, avatarUrl ->
                                AsyncImage(
                                    model = MediaUrlUtils.processedImageUrl(avatarUrl, MediaUrlUtils.SignalImageUsage.AvatarSmall),
                                    contentDescription = null,
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier
                                        .offset(x = GoPlaySearchHeroSpecs.avatarOverlap * index)
                                        .size(GoPlaySearchHeroSpecs.avatarSize)
                                        .clip(CircleShape)
                                        .border(2.dp, Color.White, CircleShape)
                                )
                            }
                            // The badge takes the slot after the last photo drawn, using the count
                            // of photos actually shown. With one URL it sits at 1 × avatarOverlap.
                            if (model.joinedCount > 3L) {
                                Box(
                                    modifier = Modifier
                                        .offset(x = GoPlaySearchHeroSpecs.avatarOverlap * model.avatarUrls.take(3).size)
                                        .size(GoPlaySearchHeroSpecs.avatarSize)
                                        .clip(CircleShape)
                                        .border(2.dp, Color.White, CircleShape)
                                        .background(Color.White.copy(alpha = 0.92f)),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The badge number comes only from joinedCount, not from how
                                    // many photos are shown: 9 joined gives "+6" whether one or
                                    // three photos are drawn.
                                    Text(
                                        text = "+${model.joinedCount - 3}",
                                        color = Color(0xFF475569),
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Black
                                    )
                                }
                            }
                        }
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = remainText,
                            color = Color.White.copy(alpha = 0.86f),
                            fontSize = GoPlaySearchHeroSpecs.metaFontSize,
                            fontWeight = FontWeight.SemiBold
                        )
                    }

                    // The start padding keeps an 8dp gap between the button and the
                    // remaining-places text when space is tight.
                    NcPrimaryActionButton(
                        text = model.ctaLabel,
                        onClick = onCtaClick,
                        height = GoPlaySearchHeroSpecs.ctaHeight,
                        modifier = Modifier.padding(start = 8.dp)
                    )
                }
            }
        }
    }
}
