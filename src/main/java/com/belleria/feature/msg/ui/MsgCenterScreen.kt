package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.MsgViewModel
import com.belleria.feature.msg.ui.components.MessageEmptyState
import com.belleria.feature.msg.ui.components.MessageErrorState
import com.belleria.feature.msg.ui.components.MessageLoadingState

/**
 * 消息中心：列出各类服务消息（名称、最新内容、时间、未读数），点击进入对应类型的服务消息列表；
 * 顶栏右侧进入平台客服。
 */
@Composable
fun MsgCenterScreen(
    viewModel: MsgViewModel,
    onBack: () -> Unit,
    onServiceMsgClick: (String, Int) -> Unit,
    onCustomerService: () -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()
    LaunchedEffect(viewModel) { viewModel.fetchMsgTypes() }
    Column(modifier = Modifier.fillMaxSize().background(NcColors.pageBg)) {
        NcTopBar(
            title = "消息中心",
            onBack = onBack,
            trailing = {
                Text(
                    text = "客服",
                    modifier = Modifier.clickable(onClick = onCustomerService).padding(horizontal = 12.dp),
                    color = NcColors.textPrimary,
                    fontSize = 14.sp,
                )
            },
        )
        when {
            uiState.isLoading && uiState.msgTypes.isEmpty() -> MessageLoadingState(text = "正在加载消息...")
            uiState.error != null && uiState.msgTypes.isEmpty() -> MessageErrorState(message = uiState.error.orEmpty())
            uiState.msgTypes.isEmpty() -> MessageEmptyState()
            else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                items(uiState.msgTypes) { type ->
                    val title = type.typeName.orEmpty()
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { type.typeId?.let { onServiceMsgClick(title, it) } }
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(text = title, color = NcColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            Text(
                                text = type.latestContent.orEmpty(),
                                color = NcColors.messageMeta,
                                fontSize = 13.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(text = type.latestTime.orEmpty(), color = NcColors.messageMeta, fontSize = 12.sp)
                            val unread = type.unReadCount ?: 0
                            if (unread > 0) {
                                Text(
                                    text = if (unread > 99) "99+" else unread.toString(),
                                    modifier = Modifier.background(NcColors.error, androidx.compose.foundation.shape.CircleShape)
                                        .padding(horizontal = 6.dp, vertical = 1.dp),
                                    color = NcColors.white,
                                    fontSize = 11.sp,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
