/*
 * Renders a compact, clickable Compose card for one circle activity item. A cropped thumbnail sits
 * beside a title row with an optional status badge and the location and time lines, and below them
 * is a footer with the joined count, participant avatars and an apply pill. The pill's text and
 * colour come from resolveCircleActivityApplyButtonState, computed once per composition from the
 * same item. The location and time lines share one private meta-line layout that differs only in
 * its icon, and the avatars come from a public helper that draws at most five.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.R
import com.belleria.feature.msg.CircleDetailActivityListItem
import com.belleria.feature.msg.resolveCircleActivityApplyButtonState

@Composable
fun CircleCompactEventCard(
    event: CircleDetailActivityListItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(15.dp)
    val imageShape = RoundedCornerShape(10.dp)
    val applyState = resolveCircleActivityApplyButtonState(event)
    // Modifier order matters here. The shadow is drawn first with clip = false, so it spreads
    // outside the rounded bounds without being cut off. The later clip keeps the border,
    // background and click ripple inside the 15dp corners. Padding comes last, so the whole card,
    // padding included, is the click target.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 10.dp,
                shape = shape,
                clip = false,
                ambientColor = Color(0xFF0F172A).copy(alpha = 0.08f),
                spotColor = Color(0xFF0F172A).copy(alpha = 0.1f),
            )
            .clip(shape)
            .border(1.dp, Color(0xFFE2E8F0), shape)
            .background(Color.White, shape)
            .clickable(onClick = onClick)
            .padding(15.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(15.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The thumbnail URL goes through processedImageUrl with the GoodsThumb usage. It shows
            // as a fixed 90dp square cropped to fill, and the light background is what remains
            // visible when no image is drawn.
            AsyncImage(
                model = MediaUrlUtils.processedImageUrl(event.imageUrl, MediaUrlUtils.SignalImageUsage.GoodsThumb),
                contentDescription = event.title,
                modifier = Modifier
                    .size(90.dp)
                    .clip(imageShape)
                    .background(Color(0xFFF1F5F9)),
                contentScale = ContentScale.Crop,
            )
            // weight(1f) gives the text column whatever width is left after the 90dp image and the
            // 15dp gap, so long text is ellipsized instead of widening the card.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A blank or whitespace-only statusLabel counts as absent, so neither the
                    // badge nor its 6dp gap is laid out.
                    if (event.statusLabel.isNotBlank()) {
                        CircleActivityStatusBadge(event.statusLabel)
                        Spacer(modifier = Modifier.size(6.dp))
                    }
                    // Weighted inside the row, the title takes the space left after the badge and
                    // is cut to one line with an ellipsis.
                    Text(
                        text = event.title,
                        modifier = Modifier.weight(1f),
                        color = Color(0xFF000000),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 18.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // Blank location and schedule values fall back to fixed placeholder texts
                // ("location to be added" and "time to be decided"), so both meta lines always
                // appear.
                CircleEventLocationMetaLine(
                    text = event.location.ifBlank { "地点待补充" },
                    modifier = Modifier.padding(top = 15.dp),
                )
                CircleEventTimeMetaLine(
                    text = event.scheduleLine.ifBlank { "时间待定" },
                    modifier = Modifier.padding(top = 7.dp),
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The participant section appears only when joined is positive. For zero or a negative
            // count, the weighted Spacer takes its place, so the apply pill stays at the right end
            // in both cases.
            if (event.joined > 0) {
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (event.participantAvatarUrls.isNotEmpty()) {
                        CircleParticipantAvatars(event.participantAvatarUrls)
                    }
                    // The 10dp start padding applies only when avatars are drawn. For example,
                    // joined = 3 with an empty URL list shows the count text flush left with no
                    // avatars.
                    Text(
                        text = "${event.joined}人已参加",
                        modifier = Modifier.padding(start = if (event.participantAvatarUrls.isNotEmpty()) 10.dp else 0.dp),
                        color = Color(0xFF8991A2),
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            } else {
                Spacer(modifier = Modifier.weight(1f))
            }
            // The pill has no click handler of its own, so a tap on it triggers the card's
            // onClick. RoundedCornerShape(50) is 50 percent, which gives fully rounded ends. The
            // background is black when applyState.actionable is true and grey otherwise.
            Text(
                text = applyState.text,
                modifier = Modifier
                    .wrapContentWidth()
                    .clip(RoundedCornerShape(50))
                    .background(if (applyState.actionable) Color.Black else Color(0xFF9CA3AF))
                    .padding(horizontal = 18.dp, vertical = 7.dp),
                color = Color.White,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
private fun CircleActivityStatusBadge(status: String) {
    // Only the not-started and in-progress labels get distinct colours. Ended, cancelled and any
    // unrecognised label all fall to the same grey.
    val bgColor = when (status) {
        "未开始" -> Color(0xFF60A5FA)
        "进行中" -> Color(0xFF2DBE6F)
        "已结束" -> Color(0xFF9CA3AF)
        "已取消" -> Color(0xFF9CA3AF)
        else -> Color(0xFF9CA3AF)
    }
    Text(
        text = status,
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .background(bgColor)
            .padding(horizontal = 5.dp, vertical = 2.dp),
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 12.sp,
    )
}

@Composable
fun CircleEventLocationMetaLine(
    text: String,
    modifier: Modifier = Modifier,
) {
    CircleEventMetaLine(text = text, iconRes = R.drawable.nc_goplay_search_icon_adr, modifier = modifier)
}

@Composable
fun CircleEventTimeMetaLine(
    text: String,
    modifier: Modifier = Modifier,
) {
    CircleEventMetaLine(text = text, iconRes = R.drawable.nc_goplay_search_icon_time, modifier = modifier)
}

/**
 * Shared layout for both meta lines. The caller's modifier goes on the Row, which is how the card
 * sets each line's top padding. The 14dp icon has a null contentDescription, so accessibility
 * services skip it, and the text follows 6dp later as a single ellipsized line.
 */
@Composable
private fun CircleEventMetaLine(
    text: String,
    iconRes: Int,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
        )
        Text(
            text = text,
            modifier = Modifier.padding(start = 6.dp),
            color = Color(0xFF6E788D),
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
fun CircleParticipantAvatars(avatarUrls: List<String>) {
    // The negative spacing makes each 24dp avatar overlap the previous one by 8dp, so five avatars
    // span 24 + 4 × 16 = 88dp. The 1dp white border keeps the overlapping circles visually apart.
    Row(
        horizontalArrangement = Arrangement.spacedBy((-8).dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Only the first five URLs are drawn and any extras are ignored. An empty list yields an
        // empty Row, so the card checks isNotEmpty before calling this.
        avatarUrls.take(5).forEach { avatarUrl ->
            AsyncImage(
                model = MediaUrlUtils.processedImageUrl(
                    avatarUrl,
                    MediaUrlUtils.SignalImageUsage.AvatarSmall,
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .clip(CircleShape)
                    .border(1.dp, Color.White, CircleShape),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
