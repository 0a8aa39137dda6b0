/*
 * Renders the chat-action error banner as a lazy list row, reading the message from the view-model
 * state and clearing it through the view model when the close label is tapped.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.CircleDetailViewModel
import com.belleria.feature.msg.CircleDetailViewModelState

internal class CircleDetailChatErrorItem(
    private val viewModel: CircleDetailViewModel,
    private val vmState: State<CircleDetailViewModelState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Modifier order matters here. The first horizontal padding insets the banner from the
        // list edges before clipping and tinting. The second padding sits inside the tinted
        // rounded area and spaces the text from its border.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color(0xFFFEE2E2))
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null error renders as an empty string, and the weight lets the message take the
            // remaining width so the close label stays at the end of the row.
            Text(
                text = vmState.value.chatActionError ?: "",
                modifier = Modifier.weight(1f),
                color = Color(0xFFBE123C),
                fontSize = 13.sp,
            )
            // Tapping asks the view model to clear the error, and this row keeps no local state of
            // its own.
            Text(
                text = "关闭",
                modifier = Modifier
                    .padding(start = 8.dp)
                    .clickable { viewModel.dismissChatActionError() },
                color = NcColors.socialSky600,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
