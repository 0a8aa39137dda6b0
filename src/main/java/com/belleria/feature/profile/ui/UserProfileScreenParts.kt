/*
 * Provides small building blocks used by the member profile screen: full-width empty and loading
 * placeholders for tab content, a circle card, a joined-activity card and a search "load more"
 * footer. Each function is stateless. It draws only from its parameters and reports taps through
 * the callbacks it is given.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.UserProfileCircleItem
import com.belleria.feature.profile.UserProfileJoinedActivityItem

/** 两列圈子网格的左右外边距。 */
internal val UserProfileCircleGridHorizontalPadding = 12.dp

/** 动态网格卡片四周的留白。 */
internal val UserProfileSignalGridInset = 2.5.dp

/** Tab 内容为空时的提示文字。 */
@Composable
internal fun UserProfileTabEmptyState(message: String) {
    // 48dp of vertical padding gives the message its own band centred in the full width.
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp), contentAlignment = Alignment.Center) {
        Text(message, color = NcColors.textSecondary, fontSize = 14.sp)
    }
}

/**
 * Loading placeholder for tab content. It uses the same 48dp band as the empty state, so switching
 * between the two does not shift the layout.
 */
@Composable
internal fun UserProfileTabLoadingState() {
    // A 24dp spinner with a 2dp stroke is drawn at the centre.
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
    }
}

/** 圈子卡片：封面（宽高比 [coverAspectRatio]）、圈名与人数。 */
@Composable
internal fun UserProfileCircleWaterfallCard(
    item: UserProfileCircleItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    coverAspectRatio: Float = 0.75f,
) {
    // The clip is applied before the background and the click handler, so both the white fill and
    // the ripple follow the 12dp rounded corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(NcColors.white)
            .clickable(onClick = onClick)
    ) {
        // A blank banner URL falls back to the face URL. The cover height comes from the width and
        // the aspect ratio: with the default 0.75, a 160dp-wide card gets a cover about 213dp
        // tall.
        NcImage(
            url = item.bannerUrl.ifBlank { item.faceUrl },
            modifier = Modifier.fillMaxWidth().aspectRatio(coverAspectRatio),
            contentDescription = item.groupName,
        )
        Column(modifier = Modifier.padding(10.dp)) {
            // The name is kept to a single line and cut off with an ellipsis, so cards in the same
            // row keep an even height.
            Text(item.groupName, color = NcColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Shows the raw member count followed by the people unit, for example "12 人".
            Text("${item.memberCount} 人", color = NcColors.textSecondary, fontSize = 12.sp)
        }
    }
}

/** 参加过的活动：名称、时间与地点。 */
@Composable
internal fun UserProfileJoinedActivityCard(
    activity: UserProfileJoinedActivityItem,
    onListen: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The background comes before the click handler and padding, so the ripple covers the whole
    // rounded card including its 12dp inner padding.
    Column(
        modifier = modifier
            .background(NcColors.white, RoundedCornerShape(12.dp))
            .clickable(onClick = onListen)
            .padding(12.dp)
    ) {
        Text(activity.name, color = NcColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        // A null start time and a blank location are both dropped before the parts are joined with
        // two spaces. With no start time and location "X" the line reads "X", and if both are
        // missing the line is empty.
        Text(
            listOfNotNull(activity.startTime, activity.geoName.takeIf { it.isNotBlank() }).joinToString("  "),
            color = NcColors.textSecondary,
            fontSize = 12.sp,
        )
    }
}

/** 搜索结果的「加载更多」，加载中时显示进度。 */
@Composable
internal fun UserProfileSearchLoadMore(loading: Boolean, onLoadMoreSearch: () -> Unit) {
    // Occupies the full width, so the button or the spinner sits centred under the results.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // While loading, a spinner replaces the button, so a second load cannot be started by
        // tapping.
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.padding(12.dp).size(20.dp), strokeWidth = 2.dp)
        } else {
            TextButton(onClick = onLoadMoreSearch) { Text("加载更多") }
        }
    }
}
