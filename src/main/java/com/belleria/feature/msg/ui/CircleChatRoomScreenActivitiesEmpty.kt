/*
 * Renders the empty state for a circle's activity list as a lazy list item. It stacks a calendar
 * icon, a semi-bold title and a lighter hint line from the top of a full-width column, all
 * centered horizontally.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.CircleChatRoomScreenActivitiesEmpty() {
    // Full width combined with horizontal centering keeps all three children centered across the
    // row. Each 4.dp.value.dp-style value converts to a float and back, so the padding stays 4 dp
    // horizontally and 18 dp vertically.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Companion.CenterHorizontally,
        modifier = Modifier.Companion
            .fillMaxWidth()
            .padding(horizontal = 4.dp.value.dp, vertical = 18.dp.value.dp)
    ) {
        Icon(
            imageVector = Icons.Outlined.CalendarToday,
            contentDescription = "暂无活动",
            tint = Color(4287931320L),
            modifier = Modifier.Companion.size(22.dp.value.dp)
        )
        // The title sits 10 dp below the 22 dp icon and uses the same color value as the
        // missing-circle message.
        Text(
            text = "暂无圈子活动",
            color = Color(4284773515L),
            fontSize = 13.sp,
            fontWeight = FontWeight.Companion.SemiBold,
            modifier = Modifier.Companion.padding(top = 10.dp.value.dp)
        )
        Text(
            text = "发起一次活动，把讨论变成见面与共创。",
            color = Color(4287931320L),
            fontSize = 12.sp,
            modifier = Modifier.Companion.padding(top = 4.dp.value.dp)
        )
    }
}
