package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.feature.msg.CircleSignalListItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A clickable card showing author, relative time, an optional cover, a headline and a body clipped
 * to three lines.
 */
@Composable
private fun CircleDetailSignalCard(
    item: CircleSignalListItem,
    onOpen: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(15.dp))
                .background(Color.White)
                .clickable(onClick = onOpen)
                .padding(15.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            NcAvatar(
                name = item.authorDisplayName.ifBlank { "用户" },
                kind = NcAvatarKind.USER,
                memberId = item.authorMemberId.trim().takeIf { it.isNotEmpty() }?.let { AvatarIdentity.Member(it) },
                modifier = Modifier.size(32.dp),
                size = NcAvatarSize.SMALL,
                borderWidth = 1.dp,
                borderColor = Color.White,
            )
            Column(
                Modifier
                    .padding(start = 10.dp)
                    .weight(1f),
            ) {
                Text(
                    item.authorDisplayName.ifBlank { "用户" },
                    color = Color(0xFF0F172A),
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    formatCircleDetailSignalTime(item.createdAtEpochSeconds),
                    color = Color(0xFF8991A2),
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
        }
        // With no cover URL, no image slot is laid out at all.
        if (item.coverImageUrl.isNotBlank()) {
            AsyncImage(
                model = circleDetailImageUrl(item.coverImageUrl, MediaUrlUtils.SignalImageUsage.FeedMediaGrid),
                contentDescription = item.headline,
                contentScale = ContentScale.Crop,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(160.dp)
                        .padding(top = 12.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xFFF1F5F9)),
            )
        }
        Text(
            item.headline.ifBlank { "动态" },
            color = Color(0xFF0F172A),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 22.sp,
            modifier = Modifier.padding(top = 12.dp),
        )
        if (item.body.isNotBlank()) {
            Text(
                item.body,
                color = Color(0xFF6E788D),
                fontSize = 13.sp,
                lineHeight = 20.sp,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 6.dp),
            )
        }
    }
}

private fun formatCircleDetailSignalTime(epochSeconds: Long): String {
    // Zero or negative timestamps count as unset and show the just-now label instead of a date far
    // in the past.
    if (epochSeconds <= 0L) return "刚刚"
    val now = System.currentTimeMillis()
    // Values above 10^10 are taken to be milliseconds already.
    val ms = if (epochSeconds > 10_000_000_000L) epochSeconds else epochSeconds * 1000L
    val diffSec = (now - ms) / 1000L
    // A timestamp ahead of the device clock would give negative minutes, so it also shows the
    // just-now label.
    if (diffSec < 0L) return "刚刚"
    if (diffSec < 60L) return "刚刚"
    // Integer division rounds down: 119 s shows 1 minute and 3599 s shows 59.
    if (diffSec < 3600L) return "${diffSec / 60L}分钟前"
    if (diffSec < 86_400L) return "${diffSec / 3600L}小时前"
    // The year is compared in the device's default time zone. Same-year items drop the year but
    // keep the clock time.
    val cal = Calendar.getInstance()
    val signalCal = Calendar.getInstance().apply { timeInMillis = ms }
    return if (cal.get(Calendar.YEAR) == signalCal.get(Calendar.YEAR)) {
        SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(ms))
    } else {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(ms))
    }
}
