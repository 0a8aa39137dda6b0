package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.theme.NcColors

@Composable
private fun CircleDetailLoading() {
    // The spinner box is 32dp plus 32dp above and below, so 96dp tall in total.
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(32.dp), color = NcColors.socialPrimary600, strokeWidth = 2.dp)
    }
}

@Composable
private fun CircleDetailError(message: String, onRetry: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
        Text(message, fontSize = 14.sp, color = Color(0xFFBE123C))
        // Padding is applied before clickable, so the 10dp gap above is not part of the tap
        // target.
        Text(
            text = "重试",
            fontSize = 15.sp,
            color = NcColors.socialPrimary600,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(top = 10.dp).clickable(onClick = onRetry)
        )
    }
}

/**
 * Empty state card shown when a circle has no activities.
 */
@Composable
private fun CircleActivitiesEmptyStateCard(
    modifier: Modifier = Modifier,
    title: String = "暂无圈子活动",
    description: String = "发起一次活动，把讨论变成见面与共创。",
) {
    val shape = RoundedCornerShape(16.dp)
    // Modifier order matters here. The shadow comes before clip so it is drawn outside the clipped
    // area. Clip precedes the border and background so both follow the rounded corners. The border
    // wraps the background, so its stroke draws over the white fill. Padding comes last, so it
    // insets the content inside the card.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 14.dp,
                shape = shape,
                ambientColor = Color(0xFF0F172A).copy(alpha = 0.06f),
                spotColor    = Color(0xFF0F172A).copy(alpha = 0.06f),
            )
            .clip(shape)
            .border(1.dp, Color(0xFFF1F5F9), shape)
            .background(Color.White)
            .padding(horizontal = 24.dp, vertical = 28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        NcEmpty(
            dotColor      = Color(0xFF0F172A),
            title         = title,
            subtitle      = description,
        )
    }
}
