package com.belleria.feature.lumi.onlineactivity.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.lumi.onlineactivity.OnlineActivityItem
import com.belleria.feature.lumi.onlineactivity.OnlineActivityViewModel

/** 进行中的线上活动列表：首次进入加载，未读项标记圆点，点击打开活动。 */
@Composable
fun OnlineActivityListSection(
    viewModel: OnlineActivityViewModel,
    onOpenActivity: (OnlineActivityItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsState()
    LaunchedEffect(viewModel) { viewModel.ensureLoaded() }
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        when {
            state.isLoading && state.items.isEmpty() -> CircularProgressIndicator(Modifier.padding(24.dp))
            state.errorMessage != null && state.items.isEmpty() -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(state.errorMessage.orEmpty(), modifier = Modifier.padding(top = 24.dp))
                TextButton(onClick = viewModel::refresh) { Text("重试") }
            }
            state.isEmpty -> Text("暂无进行中的活动", color = Color(0xFF94A3B8), modifier = Modifier.padding(24.dp))
            else -> LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                items(state.items, key = { it.onlineActivityID }) { item ->
                    Column(
                        Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp))
                            .clickable { onOpenActivity(item) }.padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Text(
                            text = if (item.isUnread) "● ${item.title}" else item.title,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                        )
                        item.description?.let { Text(it, fontSize = 12.sp, color = Color(0xFF64748B), maxLines = 2) }
                    }
                }
            }
        }
    }
}
