package com.belleria.feature.msg.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.MessageConversationUiModel

/** Texts of the conversation row's long-press menu and of its delete confirmation. */
internal object MessageConversationContextMenuStyle {
    const val pinLabel = "置顶"
    const val unpinLabel = "取消置顶"
    const val deleteLabel = "删除"
    const val deletePromptTitle = "删除会话"
    const val deletePromptSubtitle = "会话将从列表中移除，收到新消息时会重新出现"
    const val deleteConfirmLabel = "删除"
    const val cancelLabel = "取消"
}

/** Menu items for one conversation row: pin or unpin, then delete; each closes the menu first. */
@Composable
internal fun ConversationContextMenuContent(
    conversation: MessageConversationUiModel,
    onDismissContextMenu: () -> Unit,
    onPinOrUnpin: () -> Unit,
    onRequestDeleteConfirm: () -> Unit,
) {
    Column {
        Text(
            text = if (conversation.isTopOverride) MessageConversationContextMenuStyle.unpinLabel else MessageConversationContextMenuStyle.pinLabel,
            modifier = Modifier.fillMaxWidth().clickable { onDismissContextMenu(); onPinOrUnpin() }.padding(horizontal = 16.dp, vertical = 12.dp),
            color = NcColors.messageTitle,
            fontSize = 14.sp,
        )
        Text(
            text = MessageConversationContextMenuStyle.deleteLabel,
            modifier = Modifier.fillMaxWidth().clickable { onDismissContextMenu(); onRequestDeleteConfirm() }.padding(horizontal = 16.dp, vertical = 12.dp),
            color = NcColors.error,
            fontSize = 14.sp,
        )
    }
}
