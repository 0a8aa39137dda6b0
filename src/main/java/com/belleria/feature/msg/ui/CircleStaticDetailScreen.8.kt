package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Bottom action bar of the circle detail page: an optional add-activity button
// beside the main action button.
@Composable
private fun CircleDetailBottomBar(
    isMember: Boolean,
    onAddActivity: () -> Unit,
    onJoin: () -> Unit,
    buttonText: String,
    isLoading: Boolean,
    canJoin: Boolean,
    highlighted: Boolean
) {
    // The white background comes before both paddings, so it also fills the navigation-bar inset
    // while the buttons sit above it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 15.dp, vertical = 10.dp)
            .navigationBarsPadding(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Add-activity button on the left, shown only when isMember is set
        if (isMember) {
            // Clipping before border and clickable keeps the ripple inside the pill; a 999.dp
            // radius exceeds half the 45.dp height, so the ends are fully round. Taps are ignored
            // while isLoading.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .height(45.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .border(1.dp, Color(0xFF535DFF), RoundedCornerShape(999.dp))
                    .background(Color.White)
                    .clickable(enabled = !isLoading) { onAddActivity() },
                contentAlignment = Alignment.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Outlined.CalendarToday,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color(0xFF535DFF)
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = "添加活动",
                        color = Color(0xFF535DFF),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }

        // Tapping needs canJoin and no request in flight; highlighted only changes the colour,
        // never whether the button responds.
        val buttonEnabled = canJoin && !isLoading
        // Flat gray when not highlighted
        val buttonGradient = when {
            // Both branches yield a Brush, so one background call covers either state.
            highlighted -> Brush.horizontalGradient(
                colors = listOf(Color(0xFF535DFF), Color(0xFF6B53F9))
            )
            else -> Brush.linearGradient(
                colors = listOf(Color(0xFF94A3B8), Color(0xFF94A3B8))
            )
        }

        // With the add-activity button shown the split is 1 : 1.4, so this button takes 1.4/2.4 ≈
        // 58% of the width left after the 10.dp gap; otherwise it fills the row alone.
        Box(
            modifier = Modifier
                .weight(if (isMember) 1.4f else 1f)
                .fillMaxWidth()
                .height(45.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(buttonGradient)
                .clickable(enabled = buttonEnabled) { onJoin() },
            contentAlignment = Alignment.Center
        ) {
            // The spinner replaces the label while loading; at 22.dp it fits inside the 45.dp
            // height, so the bar keeps its size.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(22.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            } else {
                Text(
                    text = buttonText,
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}
