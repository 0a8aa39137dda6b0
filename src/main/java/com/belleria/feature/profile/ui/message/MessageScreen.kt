/*
 * Renders a message center screen: a Scaffold with a top bar whose back action calls
 * onNavigateBack, over a scrolling list laid on the page background color. MessageScreen chooses
 * between a single empty-state entry and one card per MessageItem. MessageCard lays out each
 * item's time above a white rounded card that holds its title and content. The two functions share
 * no state, and each card reads only the item passed to it.
 */
package com.belleria.feature.profile.ui.message

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

@Composable
fun MessageScreen(
    onNavigateBack: () -> Unit
) {
    // The list is built locally with no entries, so as written the screen takes the empty branch
    // below, and items come from nowhere else.
    val messages: List<MessageItem> = emptyList()

    // The Scaffold's innerPadding is applied to the list before the 16dp side padding, so the
    // content starts below the top bar.
    Scaffold(
        topBar = {
            NcTopBar(
                title = "消息中心",
                onBack = onNavigateBack,
                backgroundColor = NcColors.white,
                contentColor = NcColors.textPrimary
            )
        },
        containerColor = NcColors.pageBg
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.dp)
        ) {
            // 顶部分隔
            item { Spacer(Modifier.height(20.dp)) }

            if (messages.isEmpty()) {
                // 空状态
                item {
                }
            } else {
                // Items are addressed by index over messages.size; for example, three messages
                // yield three entries, each a card followed by its own 20dp gap.
                items(messages.size) { index ->
                    MessageCard(item = messages[index])
                    // The gap sits inside the same item, so it also trails the last card.
                    Spacer(Modifier.height(20.dp))
                }
            }
        }
    }
}

@Composable
private fun MessageCard(item: MessageItem) {
    // Centering keeps the timestamp over the middle of the full-width card below it.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 时间戳（标签外部，灰色小字，居中）
        Text(
            text = item.time,
            color = NcColors.textSecondary,
            fontSize = 12.sp,
            modifier = Modifier.padding(bottom = 10.dp)
        )

        // 消息卡片（白色背景，圆角8dp 无描边）
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = NcColors.white)
        ) {
            Column(
                modifier = Modifier.padding(16.dp)
            ) {
                // 标题（加粗，16sp）
                Text(
                    text = item.title,
                    color = NcColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

                // A fixed 10dp gap separates the bold title from the content text.
                Spacer(Modifier.height(10.dp))

                // 内容
                Text(
                    text = item.content,
                    color = NcColors.textPrimary,
                    fontSize = 13.sp
                )
            }
        }
    }
}
