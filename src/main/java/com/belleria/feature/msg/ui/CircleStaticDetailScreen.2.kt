package com.belleria.feature.msg.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.im.backend.message.CircleDetailInfo
import com.belleria.core.ui.R
import com.belleria.feature.msg.IMCardMessageDraft
import com.belleria.feature.msg.makeCircleCardDraft

private fun circleDetailImageUrl(raw: String, usage: MediaUrlUtils.SignalImageUsage): String {
    val t = raw.trim()
    // A blank URL comes back as an empty string and is never passed to processedImageUrl.
    if (t.isEmpty()) return t
    return MediaUrlUtils.processedImageUrl(t, usage)
}

private fun pickCircleHeroImage(detail: CircleDetailInfo?): String {
    if (detail == null) return "https://picsum.photos/seed/nexus-circle-hero/900/1200"
    val banners = detail.bannerImages
    return if (banners.isNotEmpty()) {
        // Clamps the stored index into range: with 3 banners, 7 becomes 2 and -1 becomes 0; a null
        // index means the first banner.
        val idx = detail.primaryBannerIndex?.coerceIn(0, (banners.size - 1).coerceAtLeast(0)) ?: 0
        // Falls back in order: chosen banner if non-blank, then the first non-blank banner, then
        // faceUrl, then the placeholder.
        banners.getOrNull(idx)?.takeIf { it.isNotBlank() } ?: banners.firstOrNull { it.isNotBlank() } ?: detail.faceUrl?.takeIf { it.isNotBlank() } ?: "https://picsum.photos/seed/nexus-circle-hero/900/1200"
    } else {
        detail.faceUrl?.takeIf { it.isNotBlank() } ?: "https://picsum.photos/seed/nexus-circle-hero/900/1200"
    }
}

/** 分享封面：优先群头像，其次主图；无可用 URL（仅剩占位图）时返回 null。 */
private fun pickCircleShareCoverUrl(detail: CircleDetailInfo?): String? {
    // A trimmed, non-empty faceUrl wins over any banner; a blank one falls through to the hero
    // image.
    detail?.faceUrl?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
    val hero = pickCircleHeroImage(detail)
    val placeholder = "https://picsum.photos/seed/nexus-circle-hero/900/1200"
    // Detects the placeholder by exact string match, so this literal must stay identical to the
    // one in pickCircleHeroImage, or the placeholder would be returned as a real share cover.
    return hero.takeIf { it != placeholder }
}

internal fun makeCircleShareDraft(
    detail: CircleDetailInfo,
    displayTitle: String,
    shareCoverUrl: String,
    currentMemberId: String,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String,
): IMCardMessageDraft {
    return makeCircleCardDraft(
        groupId = detail.groupId,
        groupName = displayTitle,
        groupAvatar = shareCoverUrl,
        introduction = detail.introduction,
        memberCount = detail.memberCount,
        tags = detail.tags,
        currentMemberId = currentMemberId,
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl,
    )
}

/**
 * 12 renders as "12 人"; an unknown count shows a dash.
 */
private fun formatPeopleCount(n: Long?): String = n?.let { "$it 人" } ?: "—"

@Composable
private fun CircleDetailOverlayBackButton(onClick: () -> Unit) {
    Box(
        modifier =
            Modifier
                .size(40.dp)
                .background(Color.Black.copy(alpha = 0.28f), CircleShape)
                .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(id = R.drawable.nc_goplay_detail_back_top),
            contentDescription = "返回",
            modifier = Modifier.size(19.dp),
        )
    }
}

@Composable
private fun CircleDetailOverlayShareButton(onClick: () -> Unit) {
    Box(
        modifier =
            Modifier
                .size(40.dp)
                .background(Color.Black.copy(alpha = 0.28f), CircleShape)
                .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(id = R.drawable.nc_goplay_detail_share_top),
            contentDescription = "分享",
            modifier = Modifier.size(19.dp),
        )
    }
}
