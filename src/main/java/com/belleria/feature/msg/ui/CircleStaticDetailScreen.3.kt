package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.im.avatar.AvatarStore
import com.belleria.core.im.backend.message.CircleDetailInfo

/*
 * This file shows part of the class CircleStaticDetailScreenKt. This part holds the hero header of the
 * circle detail screen: the cover image, the title, the introduction, the stat pills and the tags.
 * It uses these members, which other parts declare:
 * private fun circleDetailImageUrl(raw: String?, usage: MediaUrlUtils.SignalImageUsage): String?
 * private fun pickCircleHeroImage(detail: CircleDetailInfo?): String?
 * private fun formatPeopleCount(n: Long?): String
 * @Composable private fun CircleDetailStatPill(label: String, value: String, modifier: Modifier)
 * @Composable private fun CircleDetailTag(tag: String)
 */
@Composable
internal fun CircleDetailHero(
    title: String,
    fallbackGroupId: String,
    detail: CircleDetailInfo?,
    loading: Boolean,
    activityText: String,
) {
    // A null detail or a blank groupId uses fallbackGroupId, so avatar priming always has a key.
    val gid = detail?.groupId?.trim()?.takeIf { it.isNotEmpty() } ?: fallbackGroupId
    val rawFaceUrl = detail?.faceUrl
    // Keyed on gid and rawFaceUrl, priming reruns only when one of them changes. A null or blank
    // face URL primes nothing.
    LaunchedEffect(gid, rawFaceUrl) {
        rawFaceUrl?.trim()?.takeIf { it.isNotEmpty() }?.let { fu ->
            AvatarStore.primeGroupAvatar(gid, fu)
        }
    }
    val heroImage = pickCircleHeroImage(detail)
    // While loading, the placeholder replaces any introduction, even one already in detail.
    // Otherwise a blank introduction falls back to the default line.
    val introductionText = if (loading) "加载中…" else detail?.introduction?.trim()?.takeIf { it.isNotBlank() }
        ?: "从群聊与活动，把想法变成可落地的共创与见面。"

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(349.dp)
    ) {
        AsyncImage(
            model = circleDetailImageUrl(heroImage, MediaUrlUtils.SignalImageUsage.FeedMediaHero),
            contentDescription = title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // The scrim darkens toward the bottom (alpha 0.18 to 0.92), where the white title and
        // pills sit over the cover image.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0.00f to Color(0xFF0F172A).copy(alpha = 0.18f),
                        0.45f to Color(0xFF0F172A).copy(alpha = 0.42f),
                        1.00f to Color(0xFF020617).copy(alpha = 0.92f),
                    )
                )
        )
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(start = 20.dp, top = 0.dp, end = 15.dp, bottom = 35.dp)
        ) {
            Text(
                text = title,
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 28.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // The introduction takes 82% of the column width.
            Text(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .fillMaxWidth(0.82f),
                text = introductionText,
                color = Color(0xFFC0C4CC),
                fontSize = 12.sp,
                lineHeight = 16.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 30.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Each pill has weight 1f, so the three split the row width equally after the
                // 10.dp gaps. Null counts go to formatPeopleCount as they are.
                CircleDetailStatPill(
                    label = "成员",
                    value = formatPeopleCount(detail?.memberCount),
                    modifier = Modifier.weight(1f),
                )
                CircleDetailStatPill(
                    label = "近7天活跃",
                    value = formatPeopleCount(detail?.recentActiveMemberCount),
                    modifier = Modifier.weight(1f),
                )
                CircleDetailStatPill(
                    label = "活动",
                    value = activityText,
                    modifier = Modifier.weight(1f),
                )
            }
            // Tags are trimmed, blank ones dropped, and at most the first six are kept in order.
            // The Row neither wraps nor scrolls.
            val tags = detail?.tags.orEmpty().map { it.trim() }.filter { it.isNotEmpty() }.take(6)
            if (tags.isNotEmpty()) {
                Row(
                    modifier = Modifier.padding(top = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(9.dp)
                ) {
                    tags.forEach { tag ->
                        CircleDetailTag(if (tag.startsWith("#")) tag else "#$tag")
                    }
                }
            }
        }
    }
}
