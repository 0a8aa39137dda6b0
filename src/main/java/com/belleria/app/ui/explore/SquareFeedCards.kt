/*
 * Draws the cards of a square feed grid (bounty, commodity and signal) and the grid's footer text,
 * all from a SquareMessage. Every card sits in the same white, rounded, clickable frame whose tap
 * opens the detail. Bounty and signal cards end in a shared publisher row. Each card decides
 * whether to show distance from showDistance and formats it through one helper, with the message's
 * own distance text as the fallback. The footer picks one status line from the feed's UI state.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.app.data.model.SquareMessage
import com.belleria.core.ui.theme.NcColors

/** Opens the profile of a member picked in a card header. */
internal class SquareUserProfileSelect(
    private val onNavigateToUserProfile: (String) -> Unit,
) : (String) -> Unit {
    /**
     * Empty ids are dropped here, so "" opens nothing and "m1" opens that profile. The (String) ->
     * Unit shape matches SquareSignalCard's onHeaderUserSelect, which hands over publisherMemberId
     * as it stands.
     */
    override fun invoke(memberId: String) {
        if (memberId.isNotEmpty()) onNavigateToUserProfile(memberId)
    }
}

/** "1.2km" / "350m"; the message's own distance text when no distance was measured. */
private fun squareDistanceLabel(message: SquareMessage, distanceMeters: Double?): String = when {
    // Null means nothing was measured, so the server text is used. 1234.0 gives "1.2km". 999.96
    // gives "999m" because toInt truncates rather than rounds, so it never becomes "1.0km".
    distanceMeters == null -> message.distanceText
    distanceMeters >= 1000.0 -> String.format("%.1fkm", distanceMeters / 1000.0)
    else -> "${distanceMeters.toInt()}m"
}

/**
 * The clip comes before background and clickable, so the white fill and the press ripple both
 * follow the 10.dp rounded corners.
 */
@Composable
private fun SquareCardFrame(onClick: () -> Unit, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White)
            .clickable(onClick = onClick),
    ) { content() }
}

/**
 * Every card that uses this row passes "" as distanceText when showDistance is off, and the blank
 * check then drops the distance label altogether.
 */
@Composable
private fun SquarePublisherRow(message: SquareMessage, distanceText: String, onAvatarClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The avatar has its own clickable. A tap on it calls onAvatarClick and does not reach the
        // click handlers around it, which are the card frame and, in signal cards, the header row.
        AsyncImage(
            model = message.publisherAvatar,
            contentDescription = message.publisherNickname,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(20.dp).clip(CircleShape).background(Color(0xFFEDEEF0)).clickable(onClick = onAvatarClick),
        )
        // Weight 1f lets the nickname take the free width and end in an ellipsis, so the distance
        // always stays at the right edge.
        Text(message.publisherNickname, fontSize = 11.sp, color = NcColors.textSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
        if (distanceText.isNotBlank()) Text(distanceText, fontSize = 11.sp, color = NcColors.textSecondary)
    }
}

/** A bounty in the square: reward, description, place and whether it can be taken from here. */
@Composable
internal fun SquareBountyCard(
    message: SquareMessage,
    distanceMeters: Double?,
    canAccept: Boolean,
    showDistance: Boolean,
    onAvatarClick: () -> Unit,
    onOpenDetail: () -> Unit,
) {
    SquareCardFrame(onClick = onOpenDetail) {
        Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // amountJiaozi is printed as it is, followed by the unit, with no formatting.
            Text("${message.amountJiaozi} 饺子", color = Color(0xFFFF6A00), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // A blank description falls back to the title, so a bounty with only a title still
            // shows text.
            Text(message.description.ifBlank { message.title }, fontSize = 13.sp, maxLines = 4, overflow = TextOverflow.Ellipsis)
            if (message.locationDisplayName.isNotBlank()) {
                Text(message.locationDisplayName, fontSize = 11.sp, color = NcColors.textSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // canAccept picks both the label and its colour: the primary colour when the bounty
            // can be taken here, secondary text otherwise.
            Text(if (canAccept) "可接单" else "不在接单范围", fontSize = 11.sp, color = if (canAccept) NcColors.socialPrimary600 else NcColors.textSecondary)
        }
        SquarePublisherRow(message, if (showDistance) squareDistanceLabel(message, distanceMeters) else "", onAvatarClick)
    }
}

/** A commodity in the square: main picture, name, price range and selling point. */
@Composable
internal fun SquareCommodityCard(
    message: SquareMessage,
    distanceMeters: Double?,
    showDistance: Boolean,
    onOpenDetail: () -> Unit,
) {
    SquareCardFrame(onClick = onOpenDetail) {
        AsyncImage(
            model = message.mainPic,
            contentDescription = message.name,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().aspectRatio(1f).background(Color(0xFFEDEEF0)),
        )
        Column(modifier = Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(message.name, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // Only the first selling point is shown. An empty list shows no line at all.
            message.sellingPoints.firstOrNull()?.let { Text(it, fontSize = 11.sp, color = NcColors.textSecondary, maxLines = 1) }
            // min "10" and max "20" give "¥10-20". Equal values such as "10" and "10" give "¥10".
            // min "" and max "20" give "¥20". Both blank give "¥" alone.
            val price = if (message.minPrice.isNotBlank() && message.minPrice != message.maxPrice && message.maxPrice.isNotBlank()) {
                "¥${message.minPrice}-${message.maxPrice}"
            } else {
                "¥${message.minPrice.ifBlank { message.maxPrice }}"
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(price, color = Color(0xFFFF3B30), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                if (showDistance) Text(squareDistanceLabel(message, distanceMeters), fontSize = 11.sp, color = NcColors.textSecondary)
            }
        }
    }
}

/** A signal in the square: first picture (or video poster), text, publisher and likes. */
@Composable
internal fun SquareSignalCard(
    message: SquareMessage,
    distanceMeters: Double?,
    showDistance: Boolean,
    onAvatarClick: () -> Unit,
    onHeaderUserSelect: (String) -> Unit,
    onOpenDetail: () -> Unit,
) {
    SquareCardFrame(onClick = onOpenDetail) {
        // With no media the image is skipped and the card starts with the text. Only the first URL
        // is used.
        message.mediaUrls.firstOrNull()?.let { url ->
            AsyncImage(
                model = url,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().aspectRatio(3f / 4f).background(Color(0xFFEDEEF0)),
            )
        }
        // A blank title falls back to the content.
        Text(
            message.title.ifBlank { message.content },
            fontSize = 13.sp,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
        )
        // A tap anywhere in this row except the avatar sends the publisher's member id to
        // onHeaderUserSelect. The id may be empty.
        Row(
            modifier = Modifier.fillMaxWidth().clickable { onHeaderUserSelect(message.publisherMemberId) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                SquarePublisherRow(message, if (showDistance) squareDistanceLabel(message, distanceMeters) else "", onAvatarClick)
            }
            Text("赞 ${message.likeCount}", fontSize = 11.sp, color = NcColors.textSecondary, modifier = Modifier.padding(end = 8.dp))
        }
    }
}

/** Grid footer: loading, error, more, or the end of the list. */
@Composable
internal fun SquareFeedFooter(uiState: State<SquareFeedUiState>) {
    // The checks run in order. Loading more always wins. The first load shows only while the list
    // is empty. An error shows only while the list is empty. With items, an error falls through to
    // the hasMore or end text. For example, items present, an error set and hasMore true give
    // "上拉加载更多".
    val state = uiState.value
    val text = when {
        state.isLoadingMore || (state.isLoading && state.items.isEmpty()) -> "加载中…"
        state.errorMessage != null && state.items.isEmpty() -> state.errorMessage.orEmpty()
        state.items.isEmpty() -> "附近暂时没有内容"
        state.hasMore -> "上拉加载更多"
        else -> "没有更多了"
    }
    Text(
        text = text,
        color = Color(0xFF999999),
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(16.dp),
    )
}
